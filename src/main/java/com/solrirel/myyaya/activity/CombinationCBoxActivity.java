package com.solrirel.myyaya.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.YaYaWebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a combined control: a name and a row of lock (17) and unlock (16) commands joined by ",",
 * with an optional interval "*-N" in seconds at the end, e.g. "16,17*-5" (ComCtrlAdapter shows it
 * as 开锁,关锁5秒). The platform answers with what 142 and the new Id; the item then joins the
 * Items of the stored "comremote" JSON, which ComCtrlActivity lists when it resumes.
 */
public class CombinationCBoxActivity extends BaseActivity {
	private Context context;
	private TextView chatExpertName, cmdsText;
	private EditText nameText;
	private RadioGroup intervalGroup;
	private List<String> cmdList = new ArrayList<String>();
	private JSONObject item;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combination_cbox);
		context = this;
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		chatExpertName.setText(getString(R.string.comb_add_title));
		nameText = (EditText) findViewById(R.id.comb_name);
		cmdsText = (TextView) findViewById(R.id.comb_cmds);
		intervalGroup = (RadioGroup) findViewById(R.id.comb_interval);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getString(R.string.sending_out_signal));
	}

	public void addLock(View v) {
		cmdList.add("17");
		showCmds();
	}

	public void addUnlock(View v) {
		cmdList.add("16");
		showCmds();
	}

	public void clearCmds(View v) {
		cmdList.clear();
		showCmds();
	}

	private void showCmds() {
		StringBuilder sb = new StringBuilder();
		for (String cmd : cmdList) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(getString(cmd.equals("17") ? R.string.comb_lock : R.string.comb_unlock));
		}
		cmdsText.setText(sb.toString());
	}

	/**
	 * The commands joined by ",", then "*-" and the chosen seconds unless no interval is chosen.
	 */
	private String getCmds() {
		String cmds = TextUtils.join(",", cmdList);
		View checked = findViewById(intervalGroup.getCheckedRadioButtonId());
		if (checked != null && !"0".equals(checked.getTag())) {
			cmds += "*-" + checked.getTag();
		}
		return cmds;
	}

	public void SaveSet(View v) {
		String name = nameText.getText().toString().trim();
		if (name.equals("")) {
			Toast.makeText(context, R.string.comb_name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (cmdList.size() == 0) {
			Toast.makeText(context, R.string.comb_cmds_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		item = new JSONObject();
		try {
			item.put("name", name);
			item.put("cmds", getCmds());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		progressDialog.show();
		new ControlThread(142).start();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Adds item, with the platform's id, to the Items of the stored "comremote" JSON (a new one
	 * when none is stored).
	 */
	private void saveItem(int id) throws JSONException {
		item.put("id", id);
		String comRemoteStr = CarSet.get(context, "comremote", "");
		JSONObject jsonControl = comRemoteStr.equals("") ? new JSONObject() : new JSONObject(comRemoteStr);
		JSONArray items = jsonControl.optJSONArray("Items");
		if (items == null) {
			items = new JSONArray();
			jsonControl.put("Items", items);
		}
		items.put(item);
		CarSet.set(context, "comremote", jsonControl.toString());
	}

	class ControlThread extends Thread {
		private int key;

		public ControlThread(int key) {
			this.key = key;
		}

		public void run() {
			if (key == 142) {
				YaYaWebService.AddComRemoteCtrl(CarSet.get(context, "id", 0), CarSet.get(context, "psd", ""), item, context, handler);
			}
		}
	}

	/**
	 * 142 carries the reply of AddComRemoteCtrl; 16 an empty reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 142:
				progressDialog.dismiss();
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					if ((Integer) json.get("Code") == 1) {
						saveItem(json.getInt("Id"));
						Toast.makeText(context, R.string.comb_add_success, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, R.string.comb_add_failed, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.comb_add_failed, Toast.LENGTH_SHORT).show();
				}
				break;
			case 16:
				progressDialog.dismiss();
				Toast.makeText(context, R.string.comb_add_failed, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}

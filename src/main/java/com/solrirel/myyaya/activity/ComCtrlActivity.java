/*
 * Lists saved combined remote-control commands and lets the user run or delete them. onResume
 * rebuilds ComcrlList from the JSON cached under the CarSet key "comremote", an object with an
 * "Items" array, and both the adapter and the swipe-delete list read that list. Tapping a row
 * sends ComRemoteCtrl for its id; a swipe sends DeleteComRemoteCtrl. A successful reply removes
 * the item from the cache, the list and the view. The handler treats what 145 as a command result
 * and 146 as a delete result.
 */
package com.solrirel.myyaya.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.adapter.ComCtrlAdapter;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.YaYaWebService;
import com.solrirel.myyaya.view.DelSlideListView;
import com.solrirel.myyaya.view.ListViewonSingleTapUpListenner;
import com.solrirel.myyaya.view.OnDeleteListioner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComCtrlActivity extends BaseActivity implements DialogInterface.OnCancelListener, OnDeleteListioner, ListViewonSingleTapUpListenner {
	Context context;
	private TextView chatExpertName;
	DelSlideListView mDelSlideListView;
	JSONArray ComctrlsJSONArray;
	private TextView pleaseclick;
	/**
	 * Shared with the adapter, so it is changed in place (jsonToList6 clears and refills it) and
	 * never reassigned.
	 */
	private List<Map<String, Object>> ComcrlList = new ArrayList<Map<String, Object>>();
	ComCtrlAdapter mMyAdapter;
	/**
	 * delID is the row index of the pending delete, read by the 146 branch; code_d keeps the last
	 * delete reply's Code.
	 */
	int delID = 0, code_d;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comctrl);
		context = this;
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		pleaseclick = (TextView) findViewById(R.id.please_click);
		chatExpertName.setText(getString(R.string.Combined));
		mDelSlideListView = (DelSlideListView) findViewById(R.id.listv);
		mMyAdapter = new ComCtrlAdapter(context, ComcrlList);
		mDelSlideListView.setAdapter(mMyAdapter);
		mDelSlideListView.setDeleteListioner(this);
		mDelSlideListView.setSingleTapUpListenner(this);
		mMyAdapter.setOnDeleteListioner(this);
		mMyAdapter.notifyDataSetChanged();
		mDelSlideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sends the row's command id, stored as an Integer by jsonToList6.
				YaYaWebService.ComRemoteCtrl(CarSet.get(context, "id", 0), CarSet.get(context, "psd", ""), (Integer) ComcrlList.get(position).get("id"), context, handler);
			}

		});
	}

	/**
	 * Keeps only id (as int), name and cmds from each item and leaves absent keys out of its map;
	 * an entry that throws is logged and skipped, while the others still load.
	 */
	public static void jsonToList6(List<Map<String, Object>> list, JSONArray ja) {
		list.clear();
		for (int i = 0; i < ja.length(); i++) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jo = ja.getJSONObject(i);
				if (jo.has("id")) {
					map.put("id", jo.getInt("id"));
				}
				if (jo.has("name")) {
					map.put("name", jo.getString("name"));
				}
				if (jo.has("cmds")) {
					map.put("cmds", jo.getString("cmds"));
				}
				list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onBack() {

	}

	public void back(View v) {
		finish();
	}

	public void add_comctrl(View v) {
		// At most 10 combinations: the add screen opens only while fewer are listed.
		if (ComcrlList.size() < 10) {
			Intent intentaddcomctrl = new Intent();
			intentaddcomctrl.setClass(context, CombinationCBoxActivity.class);
			startActivity(intentaddcomctrl);
		} else {
			Toast.makeText(this, R.string.control_menu, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Empty or malformed cached JSON throws, is logged, and leaves the list as it was
			// before the visibility update.
			JSONObject jsonControl = new JSONObject(CarSet.get(context, "comremote", ""));
			ComctrlsJSONArray = jsonControl.getJSONArray("Items");
			jsonToList6(ComcrlList, ComctrlsJSONArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMyAdapter.notifyDataSetChanged();
		if (ComcrlList.size() == 0) {
			pleaseclick.setVisibility(View.VISIBLE);
			mDelSlideListView.setVisibility(View.GONE);
		} else {
			mDelSlideListView.setVisibility(View.VISIBLE);
			pleaseclick.setVisibility(View.GONE);
		}

	}

	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onDelete(int position) {
		// Each reply finds its own row again, so a second delete before the first reply does not
		// move it.
		delID = position;
		final Map<String, Object> item = ComcrlList.get(delID);
		YaYaWebService.DeleteComRemoteCtrl(CarSet.get(context, "id", 0), CarSet.get(context, "psd", ""), (Integer) item.get("id"), context, new Handler() {
			public void handleMessage(Message msg) {
				delID = ComcrlList.indexOf(item);
				// Hands the reply to the shared handler after delID is corrected, since its 146
				// branch indexes the list with delID.
				handler.handleMessage(msg);
			}
		});
	}

	/**
	 * Compares each item's id as a string, so a numeric id 7 matches "7"; a null delid is treated
	 * as empty.
	 */
	public String removeById(String str, String delid) {
		Log.i("test", delid);
		if (delid == null)
			delid = "";
		JSONObject jsonResult = null;
		try {
			jsonResult = new JSONObject(str);
			JSONArray comsList = jsonResult.getJSONArray("Items");
			for (int i = 0; i < comsList.length(); i++) {
				if (delid.equals(comsList.getJSONObject(i).getString("id"))) {
					comsList.remove(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResult.toString();
	}

	@Override
	public void onSingleTapUp() {

	}

	class ControlThread extends Thread {
		private int key;

		public ControlThread(int key) {
			this.key = key;
		}

		public void run() {
			if (key == 9) {
				YaYaWebService.LoadComRemoteCtrls(CarSet.get(context, "id", 0), CarSet.get(context, "psd", ""), context, handler);
			}
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String returnStr = (String) msg.obj;
			switch (msg.what) {
			case 145:
				try {
					JSONObject json = new JSONObject(returnStr);
					// A Code of 1 is treated as success; any other value shows the failure toast.
					if ((Integer) json.get("Code") == 1) {// 执行远程控制指令成功
						Toast.makeText(ComCtrlActivity.this, R.string.control_success, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ComCtrlActivity.this, R.string.control_failed, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			
			case 146:
				try {
					JSONObject json = new JSONObject(returnStr);
					code_d = (Integer) json.get("Code");
					// 保存到本地
					if (code_d == 1) {
						// The cached JSON is rewritten before the in-memory list loses the item,
						// so the next rebuild in onResume matches what the view shows.
						String comRemoteStr = CarSet.get(context, "comremote", "");
						String tempdatas = removeById(comRemoteStr, ComcrlList.get(delID).get("id") + "");
						CarSet.set(context, "comremote", tempdatas);
						ComcrlList.remove(delID);
						
						// The list is already shortened when deleteItem and the adapter refresh
						// run on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDelSlideListView.deleteItem();
								mMyAdapter.notifyDataSetChanged();
								if (ComcrlList.size() == 0) {
									pleaseclick.setVisibility(View.VISIBLE);
									mDelSlideListView.setVisibility(View.GONE);
								} else {
									mDelSlideListView.setVisibility(View.VISIBLE);
									pleaseclick.setVisibility(View.GONE);
								}
							}
						});
						Toast.makeText(ComCtrlActivity.this, R.string.delete_success, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ComCtrlActivity.this, R.string.delete_failed, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}

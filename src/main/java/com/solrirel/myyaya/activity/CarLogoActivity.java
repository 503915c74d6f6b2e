/*
 * Lists car brands parsed from the "carlogo" JSON kept in the "dataid" SharedPreferences and lets
 * the user pick one. A tap, when the network is available, stores the brand id and logo URL and
 * starts a ControlThread that sends the brand to YaYaWebService. Results come back as Handler
 * messages: 41 starts a second thread that sets the head portrait from imageurl, and 42 reports
 * that outcome and, on success, saves imageurl as "headpic". brandid and imageurl are fields
 * shared between the click handler and these threads.
 */
package com.solrirel.myyaya.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.adapter.CarLogoAdapter;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.CheckNetwork;
import com.solrirel.myyaya.util.LanguageEnvUtils;
import com.solrirel.myyaya.util.YaYaWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarLogoActivity extends BaseActivity {
	private ListView carlogoListView;
	private CarLogoAdapter ViewAdapter;
	private List<Map<String, Object>> carlogoList = new ArrayList<Map<String, Object>>();
	JSONArray AlarmsJSONArray;
	private TextView top_tit;
	private ProgressDialog progressDialog = null;
	private Context context;
	int brandid;
	String imageurl;

	private TextView chatExpertName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.carlogo);
		context = this;
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		chatExpertName.setText(getString(R.string.carlogo));
		carlogoListView = (ListView) findViewById(R.id.carlogo_listView);
		String CarModel;
		SharedPreferences sharedPreferences = getSharedPreferences("dataid",
				Activity.MODE_PRIVATE);
		// The empty default makes the JSONObject constructor throw, which is caught and leaves the
		// list empty.
		CarModel = sharedPreferences.getString("carlogo", "");
		try {
			JSONObject jsonObject = new JSONObject(CarModel);

			String logodir = jsonObject.getString("LogoDir");
			// LogoDir is stored so the click handler can prefix each logo file name with it.
			CarSet.set(context, "LogoDir", logodir);
			JSONArray data1Array = jsonObject.getJSONArray("Brands");
			jsonToList6(carlogoList, data1Array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ViewAdapter = new CarLogoAdapter(context, carlogoList);
		ViewAdapter.notifyDataSetChanged();
		carlogoListView.setAdapter(ViewAdapter);
		carlogoListView.setOnItemClickListener(new OnItemClickListenerImpl());
	}

	/**
	 * Clears the list, then adds one map per array element holding only the keys that element has;
	 * an element that fails to parse is skipped.
	 */
	public static void jsonToList6(List<Map<String, Object>> list,
			JSONArray jsonArray) {
		list.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject.has("brandid")) {
					map.put("brandid", jsonObject.getInt("brandid"));
				}
				if (jsonObject.has("name")) {
					map.put("name", jsonObject.getString("name"));
				}
				if (jsonObject.has("ename")) {
					map.put("ename", jsonObject.getString("ename"));
				}
				if (jsonObject.has("logo")) {
					map.put("logo", jsonObject.getString("logo"));
				}
				list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created during construction on the main thread, so messages from the worker threads are
	 * handled there; msg.obj is read as a String.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String resultString = (String) msg.obj;
			switch (msg.what) {

			case 20:
				progressDialog.dismiss();
				break;
			case 41:
				// Message 41 chains the second web call, which sets the head portrait.
				new ControlThread(9).start();
				break;
			case 42:
				// Success is detected by comparing the reply to the success_state string; anything
				// else is shown as is.
				if (context.getString(R.string.success_state).equals(resultString)) {
					CarSet.set(context, "headpic", imageurl);
					ToastTheContent("设置成功");
				} else {
					ToastTheContent(resultString);
				}
				break;
			}
		};
	};

	public void back(View v) {
		finish();
	}

	// 给出框弹出内容
	public void ToastTheContent(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CheckNetwork checkNet = new CheckNetwork(context);
			boolean netWorkState = checkNet.CheckNetworkAvailable();
			if (!netWorkState) {
				// The no-network message is picked by the current language.
				if (LanguageEnvUtils.isZh()) {
					Toast.makeText(CarLogoActivity.this.getApplicationContext(),
							"设置失败,请在有网络条件下操作!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CarLogoActivity.this.getApplicationContext(),
							"Setting failed，Please operate under network conditions.", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				// brandid is set before the key-8 thread starts; imageurl is assigned after, and
				// only the later key-9 call reads it.
				brandid = (Integer) carlogoList.get(position).get("brandid");
				new ControlThread(8).start();
				imageurl = CarSet.get(context, "LogoDir", "")
						+ carlogoList.get(position).get("logo");
			}
		}
	}

	/**
	 * Runs one web call off the main thread using the stored "id" and "psd": key 8 sets the
	 * vehicle brand, key 9 sets the head portrait, and any other key does nothing; both calls
	 * report back through handler.
	 */
	class ControlThread extends Thread {

		private int key;

		public ControlThread(int key) {
			this.key = key;
		}

		@Override
		public void run() {
			if (key == 8) {
				YaYaWebService.SetBrandOfVhl(
						CarSet.get(context, "id", 0),
						CarSet.get(context, "psd", ""), brandid, context,
						handler);
			}
			if (key == 9) {
				YaYaWebService.SetHeadPortrait(
						CarSet.get(context, "id", 0),
						CarSet.get(context, "psd", ""), imageurl, context,
						handler);
			}
		}
	}

}

/*
 * Shows locally stored text messages in a list. onCreate reads every row of sms_table once through
 * getList into all_content_list, then binds that list to a two-line list view, with the content on
 * the first line and the date on the second.
 */
package com.solrirel.myyaya.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.data.DBManagerHelper;
import com.solrirel.myyaya.util.CarSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSActivity extends BaseActivity {

	private EditText old_psd, new_psd1, new_psd2;
	private TextView chatExpertName;
	private Context context;
	private ProgressDialog progressDialog;
	private String password, set, zd_sim;
	/**
	 * Filled before the adapter is built in onCreate; nothing in this class adds to it afterwards.
	 */
	private List<Map<String, String>> all_content_list = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.sms);
		ListView sms_list = (ListView) findViewById(R.id.sms_list);
		getList();
		sms_list.setAdapter(new SimpleAdapter(this, all_content_list, android.R.layout.simple_list_item_2,
				new String[] { "smscontent", "smsdate" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 18:
				progressDialog.dismiss();
				ToastTheContent(result);
				if (result.equals("成功")) {
					CarSet.set(context, "psd", new_psd1.getText().toString());
				}

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Columns are read by position: index 1 becomes "smscontent" and index 2 becomes "smsdate", so
	 * the table must keep those two columns in those places. An empty table leaves the list empty,
	 * and the cursor is still closed.
	 */
	private void getList() {
		DBManagerHelper db = new DBManagerHelper(this);
		SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(
				"select * from sms_table", null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("smscontent", cursor.getString(1));
				map.put("smsdate", cursor.getString(2));
				all_content_list.add(map);
			}
		}
		// The cursor is closed before the helper that opened the database.
		cursor.close();
		db.close();
	}

	public void ToastTheContent(String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

}

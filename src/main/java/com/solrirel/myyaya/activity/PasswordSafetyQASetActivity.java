/*
 * Screen for setting a password-protection question and answer. SaveSet copies both texts into
 * fields and starts a ControlThread, which sends them to YaYaWebService with the stored id and
 * password. The reply arrives in handler as message 18. The launching intent must carry a set
 * extra, and only the value setpretect_password changes the title and allows the save.
 */
package com.solrirel.myyaya.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.YaYaWebService;

public class PasswordSafetyQASetActivity extends BaseActivity {

	private ProgressDialog progressDialog;
	/**
	 * Only message 18 is handled. It closes the progress dialog, shows a toast only on success,
	 * and closes the screen either way, with no failure message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			int key = msg.what;
			if (key == 18) {
				progressDialog.dismiss();

				if (str.equals(context.getString(R.string.success_state))) {
					ToastTheContent(context.getString(R.string.successed));
				}

				finish();
			}
		};
	};

	private EditText question;
	private EditText answer;

	private String questions;
	private String answers;
	private String zd_sim;
	private Context context;
	private String password;
	private String set;
	private TextView chatExpertName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = PasswordSafetyQASetActivity.this;
		setContentView(R.layout.password_safe_set);
		Intent myIntent = getIntent();
		zd_sim = CarSet.get(context, "zd_sim", "");

		set = myIntent.getExtras().getString("set");
		question = (EditText) findViewById(R.id.question);
		answer = (EditText) findViewById(R.id.answer);
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.sending_out_signal));
		if (set.equals("setpretect_password"))
			chatExpertName.setText(context.getString(R.string.set_password_protection));
	}

	/**
	 * Both texts are captured here on the main thread before the thread reads them. An empty
	 * question or answer is not refused and is sent as is.
	 */
	public void SaveSet(View v) {
		questions = question.getText().toString();
		answers = answer.getText().toString();
		if (set.equals("setpretect_password")) {
			progressDialog.show();
			new ControlThread(7).start();
		}
	}

	/**
	 * Returns result code 7 with an empty save extra before closing.
	 */
	public void back(View v) {

		Intent mIntent = new Intent();

		mIntent.putExtra("save", "");

		// 设置结果，并进行传送
		setResult(7, mIntent);
		finish();
	}

	public void ToastTheContent(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * id and psd are read from CarSet when the thread is built. Only key 7, the value SaveSet
	 * passes, makes a call.
	 */
	class ControlThread extends Thread {
		private int id;
		private String psd;
		private int key;

		public ControlThread(int key) {
			id = CarSet.get(context, "id", 0);
			psd = CarSet.get(context, "psd", "");
			this.key = key;
		}

		public void run() {
			if (key == 7) {
				YaYaWebService.SetPasswordSafetyQA(id, psd, questions, answers,
						context, handler);
			}
		}
	}

}

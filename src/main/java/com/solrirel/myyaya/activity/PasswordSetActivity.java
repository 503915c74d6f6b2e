/*
 * Screen for changing the account password. SaveSet checks the old entry against the password
 * stored in CarSet and checks that both new entries match, animating the first field that fails.
 * Once all checks pass, a ControlThread sends the change through YaYaWebService. The reply comes
 * back to handler as message 18, which saves the new password locally only on success and then
 * closes the screen.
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
import com.solrirel.myyaya.util.WidgetAnim;
import com.solrirel.myyaya.util.YaYaWebService;

public class PasswordSetActivity extends BaseActivity {

	private ProgressDialog progressDialog;
	/**
	 * On success the new password is read again from new_psd1 at reply time and saved as psd, so
	 * other screens use it from then on. On failure a toast is shown and the stored password stays
	 * unchanged. Both cases close the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			int key = msg.what;
			if (key == 18) {
				progressDialog.dismiss();

				if (str.equals(context.getString(R.string.success_state))) {
					CarSet.set(context, "psd", new_psd1.getText().toString());
					ToastTheContent(context.getString(R.string.successed));
				} else {
					ToastTheContent(context.getString(R.string.fail));
				}
				finish();
			}
		};
	};

	private EditText old_psd;
	private EditText new_psd1;
	private EditText new_psd2;
	private String zd_sim;
	private Context context;
	private String password;
	private String set;
	private TextView chatExpertName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = PasswordSetActivity.this;
		setContentView(R.layout.password_set);
		Intent myIntent = getIntent();
		zd_sim = CarSet.get(context, "zd_sim", "");
		password = CarSet.get(context, "zd_mm", "");
		set = myIntent.getExtras().getString("set");
		old_psd = (EditText) findViewById(R.id.old_psd);
		new_psd1 = (EditText) findViewById(R.id.new_psd1);
		new_psd2 = (EditText) findViewById(R.id.new_psd2);
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.sending_out_signal));
		if (set.equals("set_password"))
			chatExpertName.setText(context.getString(R.string.reset_password));
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own field animation.
	 * Example: stored psd abc, old entry abc, new x1 and confirmation x2 pass the first four
	 * checks but fail the match, so new_psd2 is animated and nothing is sent. The request goes out
	 * only when the set extra is set_password.
	 */
	public void SaveSet(View v) {
		String old_psd1 = old_psd.getText().toString();
		String new_psd3 = new_psd1.getText().toString();
		String new_psd4 = new_psd2.getText().toString();
		String psd = CarSet.get(context, "psd", "");
		if (old_psd1 == null || old_psd1.equals("")) {
			WidgetAnim.StartLRAnim(context, old_psd);
		} else if (!old_psd1.equals(psd)) {
			WidgetAnim.StartLRAnim2(context, old_psd);
		} else if (new_psd3 == null || new_psd3.equals("")) {
			WidgetAnim.StartLRAnim(context, new_psd1);
		} else if (new_psd4 == null || new_psd4.equals("")) {
			WidgetAnim.StartLRAnim(context, new_psd2);
		} else if (!new_psd4.equals(new_psd3)) {
			WidgetAnim.StartLRAnim3(context, new_psd2);
		} else {
			if (set.equals("set_password")) {
				progressDialog.show();
				new ControlThread(7).start();
			}
		}
	}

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

	class ControlThread extends Thread {
		private int id;
		private String psd;
		private int key;

		/**
		 * The stored password captured here is sent as the old password. The new one is read from
		 * new_psd1 inside run, off the main thread.
		 */
		public ControlThread(int key) {
			id = CarSet.get(context, "id", 0);
			psd = CarSet.get(context, "psd", "");
			this.key = key;
		}

		public void run() {
			if (key == 7) {
				YaYaWebService.ModifyPassword(id, psd, new_psd1.getText()
						.toString(), context, handler);
			}
		}
	}

}

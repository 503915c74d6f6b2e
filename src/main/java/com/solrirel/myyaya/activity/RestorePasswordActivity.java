/*
 * Lets a user start password recovery. The next button checks that the typed account is non-empty
 * and exactly 11 characters long, then passes it to RecoverypassActivity as the "phone" extra. A
 * second, two-page path runs through Next and SaveSet. Each of them shows the progress dialog and
 * starts a ControlThread that calls YaYaWebService with the shared handler. The handler dismisses
 * the dialog and acts on the message code: 17 carries the security question and switches to page
 * two, 18 carries the reset result, and 19 reports that no security question is set.
 */
package com.solrirel.myyaya.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.YaYaWebService;

public class RestorePasswordActivity extends BaseActivity {
	private View page1, page2;
	private TextView account2, question2, chatExpertName;
	private EditText account, question, answer;
	private Button next_btn;
	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Holds "0" while page one shows and "1" once the question has arrived; back reads it to
	 * choose between closing the screen and returning to page one.
	 */
	private String page_state = "0";
	private String question1, set, password, answers, questions, zd_sim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.restore_password);
		account = (EditText) findViewById(R.id.account);
		page1 = findViewById(R.id.page1);
		page2 = findViewById(R.id.page2);
		account2 = (TextView) findViewById(R.id.account2);
		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input only shows a prompt. Any other input must be exactly 11 characters,
				// with no digit check, before the recovery screen opens; a 10-character entry, for
				// example, just shows the error toast.
				if (account.getText().toString().equals("")) {
					Toast.makeText(context,
							context.getString(R.string.input_id),
							Toast.LENGTH_SHORT).show();
				} else {
					if (account.getText().toString().length() == 11) {
						Intent intent = new Intent(RestorePasswordActivity.this, RecoverypassActivity.class);
						intent.putExtra("phone",account.getText().toString());
						startActivity(intent);
					} else {
						Toast.makeText(context,
								"请输入正确手机号码",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		question = (EditText) findViewById(R.id.question);
		question2 = (TextView) findViewById(R.id.question2);
		answer = (EditText) findViewById(R.id.answer);
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.sending_out_signal));

	}

	/**
	 * Built when the activity is constructed, so its messages are handled on the main thread,
	 * where the views may be changed; the worker threads only hand it their results.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 17:
				progressDialog.dismiss();
				question1 = result;
				// question1 must be set before this post, because runnableUi copies it into
				// question2 when it runs as a separate task on this same handler.
				handler.post(runnableUi);

				break;
			case 18:
				progressDialog.dismiss();
				// Only an exact match with the success string closes the screen; any other text is
				// shown and page two stays open for another answer.
				if (result.equals(context.getString(R.string.success_state))) {
					ToastTheContent(result);
					finish();
				} else {
					ToastTheContent(result);
				}
				break;
			case 19:
				progressDialog.dismiss();
				ToastTheContent(context.getString(R.string.no_password_protect));
				break;

			default:
				break;
			}
		}

	};

	Runnable runnableUi = new Runnable() {

		@Override
		public void run() {
			page_state = "1";
			page1.setVisibility(View.GONE);
			page2.setVisibility(View.VISIBLE);
			question2.setText(question1);
			// Page two's account comes from the page-one input, and SaveSet later sends it
			// together with the answer.
			account2.setText(account.getText().toString());

		}

	};

	public void SaveSet(View view) {

		// An empty answer is rejected before any dialog or thread starts.
		if (answer.getText().toString().equals("")) {
			Toast.makeText(context, "请输入答案", Toast.LENGTH_SHORT).show();

		} else {
			progressDialog.show();
			new ControlThread(7).start();

		}
	}

	public void back(View view) {
		if (page_state.equals("0")) {
			finish();
		} else {
			// Going back to page one keeps the fetched question and the typed answer in their
			// views.
			page_state = "0";
			page2.setVisibility(View.GONE);
			page1.setVisibility(View.VISIBLE);

		}
	}

	public void Next(View view) {
		progressDialog.show();
		new ControlThread(8).start();
	}

	public void ToastTheContent(String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	// 启动子线程
	class ControlThread extends Thread {
		private int id = CarSet.get(context, "id", 0);
		private String psd = CarSet.get(context, "psd", "");
		private int key;

		public ControlThread(int key) {
			this.key = key;

		}

		@Override
		public void run() {
			if (key == 7) {
				YaYaWebService.RestorePassword(Integer.parseInt(account2.getText()
								.toString()), question2.getText().toString(),
						answer.getText().toString(), context, handler);
			}

			if (key == 8) {
				YaYaWebService.GetPasswordSafetyQuestion(Integer.parseInt(account
						.getText().toString()), context, handler);

			}

		}
	}
}

/*
 * Lets the user choose one of six fixed values from 800 to 5000 and sends it through
 * YaYaWebService.SetTryStartTimeout, keeping a local copy under "SetTryStartTimeout". On start,
 * the stored value decides which radio button is checked. SaveSet refuses to resend an unchanged
 * value, ControlThread makes the call, and the handler saves gear and closes the screen after the
 * reply.
 */
package com.solrirel.myyaya.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.YaYaWebService;

public class SetTryStartTimeoutActivity extends BaseActivity {

	private RadioButton my_rbtn1, my_rbtn2, my_rbtn3, my_rbtn4, my_rbtn5,
			my_rbtn6;
	/**
	 * These numbers are passed to the service unchanged.
	 */
	private final int ONE = 800;
	private final int TWO = 1200;
	private final int THREE = 1500;
	private final int FOUR = 1800;
	private final int FIVE = 2000;
	private final int SIX = 5000;
	private int gear = TWO;
	private TextView chatExpertName;
	private Context context;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.set_trystart_timeout);
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		chatExpertName.setText(getString(R.string.set_the_duration_for_ignition));
		// Defaults to TWO (1200) when nothing is stored, so the second button starts checked; a
		// stored number that matches no constant checks none.
		gear = CarSet.get(context, "SetTryStartTimeout", TWO);
		my_rbtn1 = (RadioButton) findViewById(R.id.my_rbtn1);
		my_rbtn2 = (RadioButton) findViewById(R.id.my_rbtn2);
		my_rbtn3 = (RadioButton) findViewById(R.id.my_rbtn3);
		my_rbtn4 = (RadioButton) findViewById(R.id.my_rbtn4);
		my_rbtn5 = (RadioButton) findViewById(R.id.my_rbtn5);
		my_rbtn6 = (RadioButton) findViewById(R.id.my_rbtn6);

		if (gear == ONE) {
			my_rbtn1.setChecked(true);
		} else if (gear == TWO) {
			my_rbtn2.setChecked(true);
		} else if (gear == THREE) {
			my_rbtn3.setChecked(true);
		} else if (gear == FOUR) {
			my_rbtn4.setChecked(true);
		} else if (gear == FIVE) {
			my_rbtn5.setChecked(true);
		} else if (gear == SIX) {
			my_rbtn6.setChecked(true);
		}
		progressDialog = new ProgressDialog(context);
		progressDialog
				.setMessage(context.getString(R.string.sending_out_signal));
		RadioGroup rGroup = (RadioGroup) findViewById(R.id.rg);
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each checked id to a value, from my_rbtn1 giving 800 up to my_rbtn6 giving
				// 5000; any other id keeps the previous gear.
				if (checkedId == R.id.my_rbtn1) {
					gear = ONE;
				} else if (checkedId == R.id.my_rbtn2) {
					gear = TWO;

				} else if (checkedId == R.id.my_rbtn3) {
					gear = THREE;

				} else if (checkedId == R.id.my_rbtn4) {
					gear = FOUR;

				} else if (checkedId == R.id.my_rbtn5) {
					gear = FIVE;

				} else if (checkedId == R.id.my_rbtn6) {
					gear = SIX;
				}

			}

		});
	}

	public void SaveSet(View view) {
		int old_gear = CarSet.get(this, "SetTryStartTimeout", 0);

		// Here 0 only means nothing has been saved, since no choice equals 0. With 1500 stored,
		// gear 1500 shows the toast, while gear 1800 shows the dialog and sends.
		if (old_gear == 0) {
			progressDialog.show();
			new ControlThread(9).start();
		} else {
			if (gear == old_gear) {
				ToastTheContent(context.getString(R.string.please_input_different_text));
			} else {
				progressDialog.show();
				new ControlThread(9).start();
			}
		}

	}

	public void back(View view) {
		finish();
	}

	public void ToastTheContent(String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 18:
				progressDialog.dismiss();
				ToastTheContent(result);
				// Only the exact success string stores gear, so after a failed reply the old
				// stored value is what SaveSet compares against next time; the screen closes
				// either way.
				if (result
						.equals(context.getString(R.string.success_state))) {
					CarSet.set(context, "SetTryStartTimeout", gear);
				}
				finish();

				break;

			default:
				break;
			}
		}

	};

	// 去设试启动需持续的时
	class ControlThread extends Thread {
		private int id = CarSet.get(context, "id", 0);
		private String psd = CarSet.get(context, "psd", "");
		private int key;

		public ControlThread(int key) {
			this.key = key;
		}

		@Override
		public void run() {
			if (key == 9) {
				
				YaYaWebService.SetTryStartTimeout(id, psd, gear,
						context, handler);

			}

		}
	}
}

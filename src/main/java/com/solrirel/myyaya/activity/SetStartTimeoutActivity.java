/*
 * Lets the user choose one of seven fixed delay values, written as minutes times 60, and sends the
 * choice to the server. onCreate loads the stored value under "SetStartTimeout", checks the
 * matching radio button, and keeps the selection in gear as the user changes it. SaveSet decides
 * whether to send, and ControlThread calls YaYaWebService.SetStartTimeout with the stored id, the
 * password and gear. The handler stores gear locally only when the server answers with the success
 * string.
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

public class SetStartTimeoutActivity extends BaseActivity {

	private RadioButton my_rbtn0,my_rbtn1, my_rbtn2, my_rbtn3, my_rbtn4, my_rbtn5,
			my_rbtn6;
	/**
	 * NEVER is 0, and the other choices are 5, 10, 15, 20, 30 and 60 times 60; TWO, for example,
	 * is 600.
	 */
	private final int NEVER = 0;
	private final int ONE = 5 * 60;
	private final int TWO = 10 * 60;
	private final int THREE = 15 * 60;
	private final int FOUR = 20 * 60;
	private final int FIVE = 30 * 60;
	private final int SIX = 60 * 60;
	private int gear = ONE;
	private TextView chatExpertName;
	private Context context;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.set_start_timeout);
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		chatExpertName
				.setText(getString(R.string.set_delayed_flameout_time));
		// Defaults to ONE (300) when nothing is stored. A stored value that matches no constant
		// leaves every button unchecked, while gear keeps that value.
		gear = CarSet.get(context, "SetStartTimeout", ONE);
		my_rbtn0 = (RadioButton) findViewById(R.id.my_rbtn0);
		my_rbtn1 = (RadioButton) findViewById(R.id.my_rbtn1);
		my_rbtn2 = (RadioButton) findViewById(R.id.my_rbtn2);
		my_rbtn3 = (RadioButton) findViewById(R.id.my_rbtn3);
		my_rbtn4 = (RadioButton) findViewById(R.id.my_rbtn4);
		my_rbtn5 = (RadioButton) findViewById(R.id.my_rbtn5);
		my_rbtn6 = (RadioButton) findViewById(R.id.my_rbtn6);

		if (gear == NEVER) {
			my_rbtn0.setChecked(true);
		}else if (gear == ONE) {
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
				// Only changes gear in memory; nothing is saved until the server reports success.
				if (checkedId == R.id.my_rbtn1) {
					gear = ONE;
				}else if(checkedId == R.id.my_rbtn0){
					gear=NEVER;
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
		// stored value is the gear itself, compare it directly
		int old_gear = CarSet.get(this, "SetStartTimeout", 0);
		
		// A stored 0 means either that nothing has been saved or that NEVER was saved, and both
		// cases always send, even when NEVER is chosen again. Otherwise an unchanged choice is
		// refused: with 600 stored, gear 600 shows the toast and gear 900 sends.
		if (old_gear == 0) {
			progressDialog.show();
			new ControlThread(9).start();
		} else {
			if (gear == old_gear) {
				ToastTheContent("请填写与设定不一致的数值");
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
				if (result
						.equals(context.getString(R.string.success_state))) {
					CarSet.set(context, "SetStartTimeout", gear);
				}
				// The screen closes after any code-18 reply, whether or not the value was saved.
				finish();

				break;

			default:
				break;
			}
		}

	};

	// 去设停车后延迟熄火时间
	class ControlThread extends Thread {
		/**
		 * Read when the thread object is built on the calling thread; gear is only read later,
		 * when run executes.
		 */
		private int id = CarSet.get(context, "id", 0);
		private String psd = CarSet.get(context, "psd", "");
		private int key;

		public ControlThread(int key) {
			this.key = key;
		}

		@Override
		public void run() {
			if (key == 9) {
				
				YaYaWebService.SetStartTimeout(id, psd, gear,
						context, handler);

			}

		}
	}
}

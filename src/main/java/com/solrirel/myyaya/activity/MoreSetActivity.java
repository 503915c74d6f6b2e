/*
 * Screen of extra remote commands for a vehicle: stopping the engine, finding the car, opening the
 * tailbox, raising the window and locating it. Each button handler sets a label and capability
 * flags, then calls Control. Control uses MainActivity.deviceStatic to choose between an error
 * dialog, an SMS sent to the terminal number zd_sim, or a ControlThread that calls YaYaWebService
 * on a background thread. The service replies through handler, which closes the progress dialog
 * and shows a toast chosen by the label stored in dotype.
 */
package com.solrirel.myyaya.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solrirel.myyaya.listener.DialogListener;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.ToastUtil;
import com.solrirel.myyaya.util.Utils;
import com.solrirel.myyaya.util.YaYaWebService;
import com.solrirel.myyaya.view.CustomDialog3;
import com.solrirel.myyaya.view.SchoDialog;

import java.util.List;

public class MoreSetActivity extends BaseActivity {

	private ProgressDialog progressDialog;
	/**
	 * Runs on the main thread for each message the service posts. msg.what is not checked, so any
	 * message closes the progress dialog and is taken as the reply to the last command. A null
	 * msg.obj counts as failure, because the success string is on the left of equals.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			int key = msg.what;
			progressDialog.dismiss();
			// The reply is shown for the label of the command that was sent, as MainActivity's
			// message 18 does.
			boolean ok = context.getString(R.string.success_state).equals(str);
			// dotype holds the label from the most recent Control call. A label that matches none
			// of the four branches shows no toast.
			if (dotype.equals(context.getString(R.string.engine_stop))) {
				// Only a successful stop clears the stored acc flag, so a failed stop leaves the
				// saved engine state unchanged.
				if (ok)
					CarSet.set(context, "acc", false);
				ToastUtil.show(context, context.getString(ok ? R.string.engine_stoped : R.string.failed_to_stop));
			} else if (dotype.equals(context.getString(R.string.seek_vehicle))) {
				ToastUtil.show(context, context.getString(ok ? R.string.seek_vehicle_success : R.string.seek_vehicle_fail));
			} else if (dotype.equals(context.getString(R.string.open_tailbox))) {
				ToastUtil.show(context, context.getString(ok ? R.string.open_tailbox_success : R.string.open_tailbox_fail));
			} else if (dotype.equals(context.getString(R.string.liftup_window))) {
				ToastUtil.show(context, context.getString(ok ? R.string.liftup_window_success : R.string.liftup_window_fail));
			}
		};
	};

	/**
	 * Starts empty so the handler's equals calls never see null before the first command.
	 */
	private String dotype = "";
	private String zd_sim;
	private Context context;
	private String set;
	private String order;
	private String type;

	private View xihuo;
	private View open_tailbox;
	private View liftup_window;

	private View faq;

	private String order_short;

	/**
	 * Read once in initData and passed to every web-service call. Later changes in CarSet are not
	 * seen while this screen stays open.
	 */
	private int id_2;
	private String psd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = MoreSetActivity.this;
		setContentView(R.layout.more_set);
		initView();
		initData();
	}

	/**
	 * Each optional control is shown only when its flag in CarSet is true. A missing flag defaults
	 * to false, which hides the view.
	 */
	private void initView() {
		xihuo = (View) findViewById(R.id.xihuo);
		open_tailbox = (View) findViewById(R.id.open_tailbox);
		liftup_window = (View) findViewById(R.id.liftup_window);

		if (CarSet.get(context, "1113", false)) {
			xihuo.setVisibility(View.VISIBLE);
		} else {
			xihuo.setVisibility(View.GONE);
		}

		if (CarSet.get(context, "1116", false)) {
			open_tailbox.setVisibility(View.VISIBLE);
		} else {
			open_tailbox.setVisibility(View.GONE);
		}

		if (CarSet.get(context, "1117", false)) {
			liftup_window.setVisibility(View.VISIBLE);
		} else {
			liftup_window.setVisibility(View.GONE);
		}

	}

	/**
	 * Must run before any button is pressed, because Control and CheckPassword use the dialogs and
	 * psd created here. An unset zd_sim stays empty, and check then refuses to send an SMS.
	 */
	private void initData() {
		 id_2 = CarSet.get(context, "id", 0);
		 psd = CarSet.get(context, "psd", "");
		progressDialog = new ProgressDialog(context);
		sd2 = new SchoDialog(context, SchoDialog.TYPE_NO_CANCEL, context.getString(R.string.need_password_todo));
		sd3 = new SchoDialog(context, SchoDialog.TYPE_NO_CANCEL, context.getString(R.string.device_not_online));
		sd4 = new SchoDialog(context, SchoDialog.TYPE_NO_CANCEL, context.getString(R.string.device_not_support));
		zd_sim = CarSet.get(context,"zd_sim","");
	}

	
	
	
	
	private SchoDialog sd2;
	private SchoDialog sd3;
	private SchoDialog sd4;

	/**
	 * Passes an empty SMS code. In the status 3 or 4 branch of Control, confirming the dialog with
	 * flag 1105 set therefore sends nothing.
	 */
	public void SetEngineStall(View v) {
		if(!Utils.hasPhoneNum(context)){
			return;
		}
		order_short = context.getString(R.string.engine_stop);
		String str = context.getString(R.string.sending_out_stopping_signal);
		Control(str, order_short,
				CarSet.get(context, "1115", false),
				CarSet.get(context, "1105", false), "", 1);

	}

	/**
	 * Example: with deviceStatic "3" and flag 1103 true, confirming the dialog texts FIND to
	 * zd_sim. With status "2", only this command skips the offline dialog and goes through
	 * CheckPassword to the web service.
	 */
	public void SeekVehicle(View v) {
		if(!Utils.hasPhoneNum(context)){
			return;
		}
		order_short = context.getString(R.string.seek_vehicle);
		String str = context.getString(R.string.sending_out_seek_vehicle_signal);
		Control(str, order_short,
				CarSet.get(context, "1113", false),
				CarSet.get(context, "1103", false), "FIND", 2);

	}

	/**
	 * Passes false as the SMS flag, so in the status 3 or 4 branch confirming the dialog always
	 * shows the not-supported dialog.
	 */
	public void OpenTailbox(View v) {
		if(!Utils.hasPhoneNum(context)){
			return;
		}
		order_short = context.getString(R.string.open_tailbox);
		String str = context.getString(R.string.sending_out_open_tailbox_signal);
		Control(str, order_short,
				CarSet.get(context, "1116", false), false, "", 3);

	}

	public void LiftupWindow(View v) {
		if(!Utils.hasPhoneNum(context)){
			return;
		}
		order_short = context.getString(R.string.liftup_window);
		String str = context.getString(R.string.sending_out_liftup_window_signal);
		Control(str,order_short  ,
				CarSet.get(context, "1117", false), false, "", 4);

	}
	
	public void Faq(View v) {
		Intent intent = new Intent();
		intent.setClass(context, FAQActivity.class);
		startActivity(intent);
		
	}
		/**
		 * Reads the status saved in CarSet, defaulting to "6", rather than
		 * MainActivity.deviceStatic. Status "5" shows not-supported. Status "2", "3" or "4" offers
		 * an SMS with code A, which is sent only when flag 1103 is set. Any other status returns
		 * result code 2 and closes the screen.
		 */
		public void Dingwei(View v) {
			
			String statics = CarSet.get(context , "deviceStatic" , "6");
			order = "定位";
			if(statics.equals("5")){
				sd4.show();
				return;
			}
			type = "定位";
			if(statics.equals("3") || statics.equals("4") ||statics.equals("2")){
				new CustomDialog3(context ,R.style.mystyle2, R.layout.customdialog3, new DialogListener(){
						
						public void setTag(int tag) {
							if (tag == 1) {
									if (!CarSet.get(context, "1103", false)) {
											sd4.show();
									} else {
											ControlTheCar("A");
									}
							}
						}
				}).show();
			}else{
					Intent mIntent = new Intent() ;
					//设置结果，并进行传送 
					setResult(2, mIntent) ;
					finish() ;
			}
					
			
		}
	public void back(View v) {

		Intent mIntent = new Intent();
	// 传递数据
		mIntent.putExtra("save", "");

		// 设置结果，并进行传送
		setResult(7, mIntent);
		finish();
	}

	public void ToastTheContent(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks run in this order. Status "5" shows sd4. Status "2" shows the offline dialog, except
	 * for seek vehicle. Status "3" or "4" opens CustomDialog3, and tag 1 sends code by SMS if b2
	 * allows it. Otherwise CheckPassword must pass and b1 must be true before ControlThread(key)
	 * starts. str becomes the progress message.
	 */
	public void Control(String str, String name, boolean b1, final boolean b2,
			final String code, int key) {
		order = str;
		dotype = name;
		if(MainActivity.deviceStatic.equals("5")){
			sd4.show();
			return;
		}

		progressDialog.setMessage(order);
		type = str;
		if (MainActivity.deviceStatic.equals("2") && !dotype.equals(context.getString(R.string.seek_vehicle))) {
			sd3.show();
		} else {
			if (MainActivity.deviceStatic.equals("3") || MainActivity.deviceStatic.equals("4")) {
				new CustomDialog3(context, R.style.mystyle2, R.layout.customdialog3, new DialogListener() {

					public void setTag(int i) {
						if (i == 1) {
							if (!b2) {
								sd4.show();
							} else {
								// An empty code means the command has no SMS form, so confirming
								// sends nothing.
								if (TextUtils.isEmpty(code)) {
									return;
								}
								ControlTheCar(code);
							}
						}
					}
				}).show();
			} else if (CheckPassword()) {
				if (!b1) {
					sd4.show();
				} else {
					// The dialog stays up until handler receives a message from the service.
					progressDialog.show();
					new ControlThread(key).start();
				}
			}
		}
	}

	/**
	 * Blocks web commands while the stored password equals this literal, showing sd2 instead. Any
	 * other value passes, including an empty one.
	 */
	public boolean CheckPassword() {
		if (psd.equals("123456")) {
			sd2.show();
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Maps key 1 to 4 to the matching YaYaWebService call, which replies through handler. Any
	 * other key makes no call, but the callers here pass only 1 to 4.
	 */
	class ControlThread extends Thread {
		private int key;

		public ControlThread(int key) {
			this.key = key;
		}

		public void run() {
			if (key == 1)
				YaYaWebService.SetEngineStall(id_2, psd, context,
						handler);
			if (key == 2)
				YaYaWebService.SeekVehicle(id_2, psd, context,
						handler);
			if (key == 3)
				YaYaWebService.OpenTailbox(id_2, psd, context,
						handler);
			if (key == 4)
				YaYaWebService.LiftupWindow(id_2, psd, context,
						handler);
		}
	}
	/**
	 * SMS path shared by Control and Dingwei. It plays the sound and sends the code only when
	 * zd_sim is non-empty.
	 */
	public void ControlTheCar(String code) {
		if (check(zd_sim)) {
			BMPlayer();
			setSMS(zd_sim, "", code);

		}
	}

	/**
	 * Only the empty string is refused. The alert's single button just closes it.
	 */
	public boolean check(String phoneNum) {

		if ("".equals(phoneNum)) {
			new AlertDialog.Builder(MoreSetActivity.this).setTitle("您未设置电话号码。")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			return false;
		}
		return true;
	}
	private void BMPlayer() {
		MediaPlayer MPlayer = MediaPlayer.create(context, R.raw.bumu);
		context.getAssets();

		MPlayer.start();
	}
	/**
	 * divideMessage splits long text into parts, and each part is sent as its own message with no
	 * sent or delivery callbacks.
	 */
	public void setSMS(String phoneNumber, String sc, String msg) {
		SmsManager sms = SmsManager.getDefault();
		List<String> divideContents = sms.divideMessage(msg);
		for (String text : divideContents) {
			sms.sendTextMessage(phoneNumber, null, text, null, null);
		}

	}
}

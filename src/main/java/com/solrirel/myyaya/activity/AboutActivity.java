/*
 * Drives a settings screen. onCreate and onResume both fill text views and toggle icons from
 * values read through CarSet, so a value changed in a child screen shows again on return.
 * View-taking handlers open child activities, passing a "set" extra that names the value to edit.
 * Some handlers first check a stored id and psd, a stored flag, or the SIM and operation password,
 * and show the no-permission dialog or a toast instead. onCreate also hides rows listed in an
 * asset file or missing from the stored MenuSet codes, then starts a background thread that
 * requests a token with the stored id and psd.
 */
package com.solrirel.myyaya.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.R;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.CommonUtils;
import com.solrirel.myyaya.util.YaYaWebService;
import com.solrirel.myyaya.view.CustomDialog2;
import com.solrirel.myyaya.view.SchoDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
	TextView help_num;
	TextView nick_name;
	TextView phoneText;
	TextView car_num;
	private TextView simcard_num;
	private TextView starttimeout_text;
	private TextView settrystarttimeout_text;
	/**
	 * Stored start timeout as read from CarSet; 0 means never, and any other value is divided by
	 * 60 to show minutes.
	 */
	private int starttimeout;
	private TextView app_name;
	private TextView control_password_num;
	TextView mess_btn;
	ListView infoListView;
	ImageView iv_needvoice, iv_needpwd;
	private int id_2;
	private String type;
	private String source;
	private String psd;
	/**
	 * No-permission dialog built once in onCreate and shown by gotracking, gomap, setHelpPhoneNum
	 * and setCarNum when their checks fail.
	 */
	private SchoDialog sd;
	private Context context;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			int what = msg.what;
		}
	};
	/**
	 * Comma-separated menu codes from CarSet; configCircleNotDisplay hides a row when its code is
	 * absent from this list.
	 */
	List<String> MenuSet = null;

	private TextView chatExpertName;

	@Override
	protected void onResume() {
		super.onResume();
		// 获取设定的启动超时
		starttimeout = CarSet.get(this, "SetStartTimeout", 0);
		if (starttimeout == 0) {
			starttimeout_text.setText(getApplicationContext().getString(
					R.string.never_));
		} else {
			// Integer division: a stored 300 shows "5" followed by the minute text, and 90 shows
			// "1".
			starttimeout_text.setText(CarSet.get(this, "SetStartTimeout", 0)
					/ 60
					+ getApplicationContext().getString(R.string.minute));
		}
		// Float division with a default of 1200, so the default shows "1.2" followed by the second
		// text.
		settrystarttimeout_text.setText(CarSet.get(this, "SetTryStartTimeout",
				1200)
				/ (float) 1000
				+ getApplicationContext().getString(R.string.second));
		app_name.setText(getString(R.string.app_name));

		String dh = CarSet.get(this, "textsave", "");
		// Logs the ";"-separated pieces of the stored textsave value; for example "a;;b" gives [a,
		// b].
		Log.i("test", "" + parse(dh));

		Log.i("test", dh);

		// car_num, help_num and nick_name are null-checked before use.
		if (simcard_num != null) {
			simcard_num.setText(CarSet.get(this, "zd_sim", ""));
		}
		if (car_num != null) {
			car_num.setText(CarSet.get(this, "telofo", ""));
		}
		if (help_num != null) {
			help_num.setText(CarSet.get(this, "telofh", ""));
		}
		if (nick_name != null) {
			nick_name.setText(CarSet.get(this, "nickname", ""));
		}
	}

	TextView tv_idshow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		context = this;
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		chatExpertName.setText(getString(R.string.about));

		TextView version_txt = (TextView) findViewById(R.id.vison_name);
		version_txt.setText(context.getString(R.string.vision)
				+ CommonUtils.getVersion(AboutActivity.this.getApplicationContext()));
		// id_2 and psd are read once here, and the token thread started at the end of onCreate
		// uses them.
		id_2 = CarSet.get(context, "id", 0);
		psd = CarSet.get(context, "psd", "");
		// 获取MenuSet
		MenuSet = Arrays.asList(CarSet.get(this, "MenuSet", "").split(","));
		// The dialog type flag is passed to SchoDialog as it stands; the message is the
		// no-permission string.
		sd = new SchoDialog(this, SchoDialog.TYPE_NO_CANCEL, getApplication().getString(
				R.string.no_permission));
		this.simcard_num = (TextView) this.findViewById(R.id.simcard_num);

		// The id is resolved by resource name at runtime rather than through R.id.
		nick_name = (TextView) this.findViewById(this.getResources()
				.getIdentifier("nick_name", "id", this.getPackageName()));
		starttimeout_text = (TextView) this.findViewById(R.id.starttimeout_text);
		settrystarttimeout_text = (TextView) this.findViewById(R.id.settrystarttimeout_text);
		app_name = (TextView) this.findViewById(R.id.app_name);
		tv_idshow = (TextView) this.findViewById(R.id.tv_idshow);
		car_num = (TextView) this.findViewById(R.id.car_num);
		help_num = (TextView) this.findViewById(R.id.help_num);
		simcard_num.setText(CarSet.get(this, "zd_sim", ""));
		nick_name.setText(CarSet.get(this, "nickname", ""));

		iv_needvoice = (ImageView) this.findViewById(this.getResources()
				.getIdentifier("iv_needvoice", "id", this.getPackageName()));
		iv_needvoice
				.setBackgroundResource(CarSet.get(this, "iNeedVoice", false) ? R.drawable.clock_open
						: R.drawable.clock_close);
		iv_needpwd = (ImageView) this.findViewById(this.getResources()
				.getIdentifier("iv_needpwd", "id", this.getPackageName()));
		iv_needpwd
				.setBackgroundResource(CarSet.get(this, "isNeedPasswore", false) ? R.drawable.clock_open
						: R.drawable.clock_close);

		// 获取设定的启动超时
		starttimeout = CarSet.get(this, "SetStartTimeout", 0);
		tv_idshow.setText(CarSet.get(this, "id", 0) + "");

		if (starttimeout == 0) {
			starttimeout_text.setText(getApplicationContext().getString(
					R.string.never_));
		} else {
			starttimeout_text.setText(CarSet.get(this, "SetStartTimeout", 0)
					/ 60
					+ getApplicationContext().getString(R.string.minute));
		}
		// Long division, so the default 1200 gives "1". onResume runs after onCreate and rewrites
		// this text with float division, giving "1.2".
		settrystarttimeout_text.setText(CarSet.get(this, "SetTryStartTimeout",
				1200)
				/ 1000L + getApplicationContext().getString(R.string.second));
		app_name.setText(getString(R.string.app_name));

		// Must run after setContentView and after MenuSet is set above, because it looks up views
		// and reads MenuSet.
		configCircleNotDisplay();
		// 获取token
		new ControlThread(20).start();
		
	}

	/***
	 * 是否要密码
	 * 
	 * @param v
	 */
	public void iNeedPassword(View v) {
		// Flips the stored flag and then redraws the icon. The key must match the one read when
		// the icon is first set in onCreate.
		boolean iNeedPwd = !CarSet.get(this, "isNeedPasswore", false);
		CarSet.set(this, "isNeedPasswore", iNeedPwd);
		iv_needpwd
				.setBackgroundResource(iNeedPwd ? R.drawable.clock_open
						: R.drawable.clock_close);
	}

	/***
	 * 是否需要语音提示
	 * 
	 * @param v
	 */
	public void iNeedVoice(View v) {
		boolean iNeedVoice = !CarSet.get(this, "iNeedVoice", false);
		CarSet.set(this, "iNeedVoice", iNeedVoice);
		iv_needvoice
				.setBackgroundResource(iNeedVoice ? R.drawable.clock_open
						: R.drawable.clock_close);
	}

	public void logout(View v) {
		CustomDialog2 dialog = new CustomDialog2(AboutActivity.this, R.style.mystyle2, R.layout.customdialog2);
		dialog.show();
	}

	public void setNickName(View v) {
		Intent intent = new Intent();
		intent.setClass(this, PhoneSettingActivity.class);
		intent.putExtra("set", "nickName");
		startActivity(intent);
	}
	
	public void resetPwd(View v) {
		Intent intent = new Intent();
		intent.setClass(this, PasswordSetActivity.class);
		intent.putExtra("set", "set_password");
		startActivity(intent);
	}

	// 点击违章查询按钮时触发的方法
	public void goweizhang(View view) {
		// Passes the stored token under the bundle key "Token", or an empty string if none is
		// stored.
		String Token = CarSet.get(context, "token", "");
		Intent intent = new Intent(AboutActivity.this, WeiZhangActivity.class);
		// 将token传递到违章查询的页面
		Bundle bundle = new Bundle();
		bundle.putString("Token", Token);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 单击icon
	public void gosetuser_logo(View view) {
		Intent intent = new Intent();
		intent.setClass(this, SetUserIconActivity.class);
		startActivity(intent);
	}

	// 单击密码保护按钮时执行的方法
	public void pwdProtection(View view) {
		Intent intent = new Intent();
		intent.setClass(this, PasswordSafetyQASetActivity.class);
		intent.putExtra("set", "setpretect_password");
		startActivity(intent);
	}

	public void gotracking(View view) {
		// Opens tracking only when both a non-zero id and a non-empty psd are stored; otherwise
		// the no-permission dialog is shown.
		if (CarSet.get(this, "id", 0) == 0
				|| CarSet.get(this, "psd", "").equals("")) {
			sd.show();
		} else {
			startActivity(new Intent(AboutActivity.this, TrackActivity.class));
		}
	}

	/**
	 * 地图位置
	 * 
	 * @param view
	 */
	public void gomap(View view) {
		if (CarSet.get(this, "id", 0) == 0
				|| CarSet.get(this, "psd", "").equals("")) {
			sd.show();
		} else {
			startActivity(new Intent(AboutActivity.this, LocationActivity.class));
		}
	}

	/**
	 * Splits on ";" and keeps only non-empty pieces, so leading, trailing or doubled separators
	 * add nothing.
	 */
	private ArrayList<String> parse(String input) {
		ArrayList<String> arrayList = new ArrayList<String>();
		String[] list = input.split(";");
		for (String s : list) {
			if (s != null && !"".equals(s)) {
				arrayList.add(s);
			}
		}
		return arrayList;
	}

	public void setPhoneNum(View v) {
		Intent intent = new Intent(this, PhoneSettingActivity.class);
		intent.putExtra("set", "phonenum");
		startActivity(intent);
	}

	// 设置启动超时
	public void SetStartTimeout(View v) {
		startActivity(new Intent(this, SetStartTimeoutActivity.class));
	}

	public void SetTryStartTimeout(View v) {
		startActivity(new Intent(this, SetTryStartTimeoutActivity.class));
	}

	// 设置控制密码
	public void setControlPassword(View v) {
		Intent intent = new Intent(this, PhoneSettingActivity.class);
		intent.putExtra("set", "controlpassword");
		// Request code 1; setNewControlPassword uses 2, setSOSNum 3, and setHelpPhoneNum and
		// setCarNum share 4.
		startActivityForResult(intent, 1);
	}

	// 设置操作密码
	public void setNewControlPassword(View v) {
		Intent intent = new Intent(this, PhoneSettingActivity.class);
		intent.putExtra("set", "newcontrolpassword");
		startActivityForResult(intent, 2);
	}

	// 设置sos号码
	public void setSOSNum(View v) {
		// Proceeds only when both zd_sim and zd_mm are stored and non-empty; otherwise check shows
		// a toast and nothing opens.
		if (check(CarSet.get(this, "zd_sim", ""),
				CarSet.get(this, "zd_mm", ""))) {
			Intent intent = new Intent(this, PhoneSettingActivity.class);
			intent.putExtra("set", "sos_num");
			startActivityForResult(intent, 3);
		}
	}

	// 设置密码SetPassword
	public void SetPassword(View v) {

		Intent intent = new Intent(this, PhoneSettingActivity.class);
		intent.putExtra("set", "setpassword");
		startActivity(intent);

	}

	// 设置/取消/需要alertdialog
	public void isNeedDialog(View v) {
		startActivity(new Intent(this, DialogCheckActivity.class));
	}

	// 设置需要/不需要验证
	public void isNeedPassword(View v) {
		startActivity(new Intent(this, IsNeedPassworeActivity.class));
	}

	public void setHelpPhoneNum(View v) {
		// Gated by the stored boolean under key "1012", which defaults to false, so the dialog
		// shows until that flag is set.
		if (!CarSet.get(this, "1012", false)) {
			sd.show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, PhoneSettingActivity.class);
			intent.putExtra("set", "telofh");
			startActivityForResult(intent, 4);
		}
	}

	public void setCarNum(View v) {
		// Same gate as setHelpPhoneNum, but on key "1011".
		if (!CarSet.get(this, "1011", false)) {
			sd.show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, PhoneSettingActivity.class);
			intent.putExtra("set", "telofo");
			startActivityForResult(intent, 4);
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 后台获取token的线程
	 */
	class ControlThread extends Thread {
		/**
		 * Selects the thread's work; run acts only when the key is 20.
		 */
		private int key;

		public ControlThread(int key) {
			this.key = key;
		}

		@Override
		public void run() {
			if (key == 20) {
				// 用ID拼接获取token的验证串
				source = id_2 + "TOKEN_SOURCE_SECRET";
				YaYaWebService.GetCx580Token(id_2, psd, source,context, handler);
			}
		}

		public void back(View v) {
			AboutActivity.this.finish();
		}
	}

	/**
	 * The psd parameter hides the field of the same name. The method returns true only when both
	 * strings are non-empty.
	 */
	public boolean check(String num, String psd) {
		if (!("".equals(num) || psd.equals(""))) {
			return true;
		} else {
			Toast.makeText(this, "SIM卡号或操作密码没设置", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Reads a JSON array from the asset "circle_not_display" and hides each view named by an
	 * element's ctrlId, skipping names that resolve to no id or no view. It then hides rows whose
	 * MenuSet code is missing: 1000 phone, 1001 owner, 1002 help, 1004 start timeout, and 1005
	 * try-start timeout. Any exception, such as a missing asset, bad JSON or a missing ctrlId,
	 * silently stops the rest of the method.
	 */
	private void configCircleNotDisplay() {
		try {
			String data = CommonUtils.getFromAssets(getApplicationContext(),
					"circle_not_display", true);
			Resources resources = getResources();
			String packageName = getPackageName();
			JSONArray jArr = new JSONArray(data);
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jo = jArr.getJSONObject(i);
				int id = resources.getIdentifier(jo.getString("ctrlId"), "id",
						packageName);
				if (id != 0) {
					View view = findViewById(id);
					if (view != null) {
						view.setVisibility(View.GONE);
					}
				}
			}
			// 设置主界面功能显示开关
			if (MenuSet != null && MenuSet.size() > 0) {
				// 设置手机号
				if (!MenuSet.contains("1000"))
					hidev(R.id.set_phonenum);
				// 设置车主电话
				if (!MenuSet.contains("1001"))
					hidev(R.id.set_catnum);
				// 设置救助电话
				if (!MenuSet.contains("1002"))
					hidev(R.id.set_helpnum);
				// 设置启动超时
				if (!MenuSet.contains("1004"))
					hidev(R.id.set_starttimeout);
				// 设置尝试启动超时
				if (!MenuSet.contains("1005"))
					hidev(R.id.settrystarttimeout);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Throws if the view is absent, and the catch in configCircleNotDisplay then skips the
	 * remaining menu checks.
	 */
	private void hidev(int viewId) {
		View v = findViewById(viewId);
		v.setVisibility(View.GONE);
	}

}

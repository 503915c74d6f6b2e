/*
 * Settings screen that shows values stored through CarSet and routes each tap to the activity that
 * edits that value. The values are the SIM number, the owner and help phone numbers, the nickname,
 * two start timeouts and the password-lock flag. onCreate binds the views and hides rows named in
 * the asset "circle_not_display", plus coded rows whose code is missing from the stored "MenuSet"
 * list. It then starts ControlThread, which calls YaYaWebService.GetCx580Token with the stored id
 * and password. onResume reads the same keys again, so values changed on the editing screens show
 * when the user comes back. Several handlers check a stored permission flag or the login values
 * first and show the no-permission dialog instead of navigating.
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

public class CarSettingActivity extends BaseActivity {
	TextView phoneText, car_num, help_num, nick_name, mess_btn ;
	private TextView simcard_num, control_password_num, app_name, starttimeout_text, settrystarttimeout_text;
	/**
	 * Account number from CarSet key "id", read once in onCreate; ControlThread passes it to the
	 * web call and also uses it as the start of source.
	 */
	private int id_2;
	private String psd;
	private String source;
	private String type;
	private int starttimeout;
	private Context context;
	private View zuhe_yaokong;
	ListView infoListView;
	ImageView iv_needpwd; 
	private SchoDialog sd;
	/**
	 * Menu codes from the comma-separated "MenuSet" value; an empty value splits to a one-element
	 * list holding "", so the size check in configCircleNotDisplay passes and all five coded rows
	 * are hidden.
	 */
	List<String> MenuSet = null;
	/**
	 * Passed to YaYaWebService.GetCx580Token by ControlThread; msg.obj is read as the reply text
	 * and msg.what as its id.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String returnStr = (String) msg.obj;
			int id = msg.what;
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		//超时时间
		starttimeout = CarSet.get(this, "SetStartTimeout", 0);
		// SetStartTimeout is treated as seconds: 0 shows the "never" text, otherwise whole
		// minutes, e.g. 150 / 60 = 2.
		if(starttimeout == 0){
			starttimeout_text.setText(getApplicationContext().getString(R.string.never_));
		}else {
			starttimeout_text.setText(CarSet.get(this, "SetStartTimeout", 0)/60 + getApplicationContext().getString(R.string.minute));
		}
		// SetTryStartTimeout is treated as milliseconds and divided as a float, so the default
		// 1200 shows as 1.2 followed by the seconds text.
		settrystarttimeout_text.setText(CarSet.get(this, "SetTryStartTimeout", 1200)/(float)1000 + getApplicationContext().getString(R.string.second));
		
		app_name.setText(getString(R.string.app_name));
		// textsave is a semicolon-separated list; parse drops the empty parts and the result is
		// only logged.
		String textsave = CarSet.get(this, "textsave", "");
		Log.i("test", parse(textsave) + "");
		Log.i("test", textsave);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Kept in a field so ControlThread, running on another thread, can hand it to the web
		// service.
		context = this;
		id_2 = CarSet.get(context, "id", 0);// 编号
		psd = CarSet.get(context, "psd", "");// 密码
		// Must be set before configCircleNotDisplay runs, since that method reads it.
		MenuSet = Arrays.asList(CarSet.get(this, "MenuSet", "").split(","));

		// One dialog shared by every permission and login check below.
		sd = new SchoDialog(this, SchoDialog.TYPE_NO_CANCEL, getApplication().getString(R.string.no_permission));
		simcard_num = (TextView) findViewById(R.id.simcard_num);
		zuhe_yaokong = findViewById(R.id.zuhe_yaokong);
		// nick_name and iv_needpwd are looked up by resource name at run time rather than through
		// a generated id constant.
		int idph = this.getResources().getIdentifier("nick_name", "id", this.getPackageName());
		nick_name = (TextView) findViewById(idph);
		starttimeout_text = (TextView)findViewById(R.id.starttimeout_text);
		settrystarttimeout_text = (TextView)findViewById(R.id.settrystarttimeout_text);
		app_name = (TextView) findViewById(R.id.app_name);
		car_num = (TextView) findViewById(R.id.car_num);
		help_num = (TextView) findViewById(R.id.help_num);
		simcard_num.setText(CarSet.get(this, "zd_sim", ""));// SIM
		nick_name.setText(CarSet.get(this, "nickname", ""));// 用户昵称记录

		// Stored flag under key "1200" decides whether the combined-remote row is shown.
		boolean isShowYK = CarSet.get(context, "1200", false);
		if (isShowYK) {
			zuhe_yaokong.setVisibility(View.VISIBLE);
		} else {
			zuhe_yaokong.setVisibility(View.GONE);
		}
		int resId = this.getResources().getIdentifier("iv_needpwd", "id", this.getPackageName());
		iv_needpwd = (ImageView)findViewById(resId);
		iv_needpwd.setBackgroundResource(CarSet.get(this, "isNeedPasswore", false) ? R.drawable.clock_open : R.drawable.clock_close);
		
		//超时时间
		starttimeout = CarSet.get(this, "SetStartTimeout", 0);
		if(starttimeout == 0){
			starttimeout_text.setText(getApplicationContext().getString(R.string.never_));
		}else {
			starttimeout_text.setText(CarSet.get(this, "SetStartTimeout", 0)/60 + getApplicationContext().getString(R.string.minute));
		}
		// Same value as in onResume but with long division, so 1200 gives 1 here; onResume runs
		// after onCreate and replaces it with the float form.
		settrystarttimeout_text.setText(CarSet.get(this, "SetTryStartTimeout", 1200)/1000L + getApplicationContext().getString(R.string.second));
		
		app_name.setText(getString(R.string.app_name));

		// Runs after setContentView, because it hides views found in this layout.
		configCircleNotDisplay();
		// 获取cx580Token
		ControlThread ct = new ControlThread(20);
		ct.start();
	}
	
	/**
	 * Flips the stored flag, then sets the icon from the new value (!isNeedPwd).
	 */
	public void iNeedPassword(View view){
		// The same "isNeedPasswore" key is read in onCreate to choose the first icon.
		boolean isNeedPwd = CarSet.get(CarSettingActivity.this, "isNeedPasswore", false);
		CarSet.set(CarSettingActivity.this, "isNeedPasswore", !isNeedPwd);
		iv_needpwd.setBackgroundResource(!isNeedPwd ? R.drawable.clock_open : R.drawable.clock_close);
		
	}

	public void logout(View v) {
		new CustomDialog2(CarSettingActivity.this, R.style.mystyle2, R.layout.customdialog2).show();

	}

	public void setNickName(View v) {
		Intent a = new Intent();
		a.setClass(CarSettingActivity.this, PhoneSettingActivity.class);
		a.putExtra("set", "nickName");
		startActivity(a);
	}

	public void resetPwd(View v) {
		Intent intent = new Intent();
		intent.setClass(CarSettingActivity.this, PasswordSetActivity.class);
		intent.putExtra("set", "set_password");
		startActivity(intent);
	}

	public void goweizhang(View v) {
		Intent intent = new Intent();
		intent.setClass(CarSettingActivity.this, ComCtrlActivity.class);
		startActivity(intent);
	}

	public void gosetuser_logo(View v) {
		Intent intent_logo = new Intent();
		intent_logo.setClass(CarSettingActivity.this, SetUserIconActivity.class);
		startActivity(intent_logo);
	}

	public void pwdProtection(View v) {
		Intent intent = new Intent();
		intent.setClass(CarSettingActivity.this, PasswordSafetyQASetActivity.class);
		intent.putExtra("set", "setpretect_password");
		startActivity(intent);
	}

	public void gotracking(View v) {
		// Tracking needs a login: a zero id or an empty password shows the no-permission dialog
		// instead.
		if (CarSet.get(this, "id", 0) == 0 || CarSet.get(this, "psd", "").equals("")) {
			sd.show();
		} else {
			Intent intent2tv = new Intent(CarSettingActivity.this, TrackActivity.class);
			startActivity(intent2tv);
		}
	}

	public void gomap(View v) {
		// Same login check as gotracking.
		if (CarSet.get(this, "id", 0) == 0 || CarSet.get(this, "psd", "").equals("")) {
			sd.show();
		} else {
			Intent intent2loc = new Intent(CarSettingActivity.this, LocationActivity.class);
			startActivity(intent2loc);
		}
	}

	// 将字符串转为arraylist
	private ArrayList<String> parse(String inpath) {
		// Splits on ';' and keeps only non-empty parts, e.g. "a;;b;" gives [a, b].
		ArrayList<String> pathlist = new ArrayList<String>();
		String[] paths = inpath.split(";");
		for (String str : paths) {
			if (str != null && !"".equals(str))
				pathlist.add(str);
		}
		return pathlist;
	}

	public void setPhoneNum(View v) {
		Intent a = new Intent(this, PhoneSettingActivity.class);
		a.putExtra("set", "phonenum");
		startActivity(a);
	}
	
	//设置最大超时时间
	public void SetStartTimeout(View v) {
		startActivity(new Intent(this, SetStartTimeoutActivity.class));
	}
	
	//设置尝试超时时间
	public void SetTryStartTimeout(View v) {
		startActivity(new Intent(this, SetTryStartTimeoutActivity.class));
	}

	public void setControlPassword(View v) {
		Intent a = new Intent(this, PhoneSettingActivity.class);
		a.putExtra("set", "controlpassword");
		startActivityForResult(a, 1);
	}

	public void setNewControlPassword(View v) {
		Intent a = new Intent(this, PhoneSettingActivity.class);
		a.putExtra("set", "newcontrolpassword");
		startActivityForResult(a, 2);
	}

	public void setSOSNum(View v) {
		// The SOS editor opens only when both zd_sim and zd_mm are stored; otherwise check shows a
		// toast.
		if (check(CarSet.get(this, "zd_sim", ""), CarSet.get(this, "zd_mm", ""))) {
			Intent a = new Intent(this, PhoneSettingActivity.class);
			a.putExtra("set", "sos_num");
			startActivityForResult(a, 3);
		}
	}

	public void SetPassword(View v) {
		Intent a = new Intent(this, PhoneSettingActivity.class);
		a.putExtra("set", "setpassword");
		startActivity(a);
	}

	public void isNeedDialog(View v) {
		startActivity(new Intent(this, DialogCheckActivity.class));
	}

	public void isNeedPassword(View v) {
		startActivity(new Intent(this, IsNeedPassworeActivity.class));
	}

	public void setHelpPhoneNum(View v) {
		// Key "1012" grants editing the help number and key "1011" the car number; both editors
		// are started with request code 4.
		if(!CarSet.get(CarSettingActivity.this, "1012", false)){
			sd.show();
			return;
		}
		Intent a = new Intent();
		a.setClass(CarSettingActivity.this, PhoneSettingActivity.class);
		a.putExtra("set", "telofh");
		startActivityForResult(a, 4);
	}

	public void setCarNum(View v) {
		if(!CarSet.get(CarSettingActivity.this, "1011", false)){
			sd.show();
			return;
		}
		Intent a = new Intent();
		a.setClass(CarSettingActivity.this, PhoneSettingActivity.class);
		a.putExtra("set", "telofo");
		startActivityForResult(a, 4);
	}

	public void back(View v) {
		finish();
	}

	public boolean check(String simCard, String controlPassword) {
		// Returns true only when both values are non-empty; otherwise the toast is shown and false
		// is returned.
		if (!"".equals(simCard) && !controlPassword.equals("")) {
			return true;
		}
		Toast.makeText(this, "SIM卡号或操作密码没设置", Toast.LENGTH_LONG).show();
		return false;
	}
	
	private void configCircleNotDisplay() {
		//隐藏部分圈组
		try {
			// The asset is a JSON array of objects whose ctrlId is a view's resource name; names
			// that resolve to no id or no view are skipped. Any exception is swallowed, and a
			// failure in this loop also skips the MenuSet checks below.
			String jsonContent = CommonUtils.getFromAssets(getApplicationContext(), "circle_not_display", true);
			Resources res = getResources();
			String packageName = getPackageName();
			JSONArray arr = new JSONArray(jsonContent);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				String ctrlId = obj.getString("ctrlId");
	
				int resId = res.getIdentifier(ctrlId, "id", packageName);
				if (resId != 0) {
					View v = findViewById(resId);
					if (v != null) {
						v.setVisibility(View.GONE);
					}
				}
			}

			// Codes 1000, 1001, 1002, 1004 and 1005 each keep one row visible; a missing code
			// hides that row.
			if (MenuSet != null && MenuSet.size() > 0) {
				if (!MenuSet.contains("1000")) {
					hidev(R.id.set_phonenum);
				}
				if (!MenuSet.contains("1001")) {
					hidev(R.id.set_catnum);
				}
				if (!MenuSet.contains("1002")) {
					hidev(R.id.set_helpnum);
				}
				if (!MenuSet.contains("1004")) {
					hidev(R.id.set_starttimeout);
				}
				if (!MenuSet.contains("1005")) {
					hidev(R.id.settrystarttimeout);
				}
				
			}
		} catch (Exception e) {
		}
	}

	private void hidev(int id) {
		// findViewById returns null for an id absent from this layout; the catch in
		// configCircleNotDisplay then ends the remaining hiding.
		findViewById(id).setVisibility(View.GONE);
	}

	/**
	 * 获取cx580的Token
	 * 
	 * 20
	 * 
	 */
	class ControlThread extends Thread {
		private int key;

		// 根据key做下面不同的事情
		public ControlThread(int key) {
			this.key = key;
		}

		public void run() {
			if (key == 20) {
				//获取程序source
				source = id_2 + "SOURCE_KEY_PLACEHOLDER";
				// Runs on this worker thread with the stored id and password and the source built
				// from the id.
				YaYaWebService.GetCx580Token(id_2, psd, source,  context, handler);
			}
		}
	}
}

/*
 * Login screen: it builds a tappable agreement notice and goes straight to the main screen when an
 * id and password are already stored. Otherwise it sends the typed credentials to YaYaWebService
 * on a worker thread. Results come back to the handler: what 24 is the login result, 144 stores a
 * remote-control list and 30 a logo string. A successful login marks this app version as logged
 * in, which IndexActivity checks, and opens MainActivity.
 */
package com.solrirel.myyaya.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.App;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.LanguageEnvUtils;
import com.solrirel.myyaya.util.WidgetAnim;
import com.solrirel.myyaya.util.YaYaWebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity {
	private Context context;
	private EditText id_ed, psd_ed;
	private int id_2;
	private String psd;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private ProgressDialog progressDialog;
	private String deviceStatic;

	private String telno;
	private boolean isTimer = false;
	private TextView xieyi;

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the background-running flag and resets its time to -1 each time the login screen
		// comes to the front.
		CarSet.set(this, "isBackRunning", false);
		CarSet.set(this, "backRunTime", -1L);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		context = this;
		xieyi = (TextView) findViewById(R.id.xieyi);
		final SpannableStringBuilder style = new SpannableStringBuilder();

		if (LanguageEnvUtils.isZh()) {
			style.append("登录即代表已阅并同意用户协议与隐私政策");
		} else {
			style.append("Login means that you have read and agreed the User Agreement and Privacy Policy");
		}
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				xieyi.setMovementMethod(LinkMovementMethod.getInstance());
				xieyi.setText(style);
				Intent intent = new Intent();
				intent.setClass(context, XieYiActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {

				ds.setUnderlineText(false);
			}
		};
		// The offsets mark the agreement wording at the end of each sentence. In the 19-character
		// Chinese text, 10 to 19 covers the last nine characters. In the English text, 42 to 79
		// runs from "the User Agreement" to the end of "Policy".
		if (LanguageEnvUtils.isZh()) {
			style.setSpan(clickableSpan, 10, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			xieyi.setText(style);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#24b2b6")),
					10, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			style.setSpan(clickableSpan, 42, 79, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			xieyi.setText(style);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#24b2b6")),
					42, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// LinkMovementMethod lets the clickable span receive taps. Setting the text again after
		// the colour span is added shows both spans.
		xieyi.setMovementMethod(LinkMovementMethod.getInstance());
		xieyi.setText(style);
		id_2 = CarSet.get(context, "id", 0);
		psd = CarSet.get(context, "psd", "");
		// With a stored non-zero id and a non-empty password, the main screen opens at once. Since
		// finish() does not return, the rest of onCreate still runs.
		if (id_2 != 0 & !psd.equals("")) {
			Intent intent = new Intent(this, MainActivity.class);
			deviceStatic = "1";
			intent.putExtra("deviceStatic", deviceStatic);
			startActivity(intent);
			finish();
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.logining));
		View qa_text = this.findViewById(R.id.qa_text);
		qa_text.setVisibility(View.GONE);
		this.findViewById(R.id.restore_password).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();

						intent.setClass(context,
								RestorePasswordActivity.class);
						startActivity(intent);

					}
				});
		qa_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setClass(context, FAQActivity.class);
				startActivity(intent);

			}
		});

		id_ed = (EditText) this.findViewById(R.id.id);
		psd_ed = (EditText) this.findViewById(R.id.psd);

		id_ed.setText(CarSet.get(context, "id", 0) == 0 ? "" : ""
				+ CarSet.get(context, "id", 0));
	}

	public void Login(View v) {
		progressDialog.setMessage(context.getString(R.string.logining));
		// Empty fields get the shake animation and nothing is sent. Length is tested before any
		// parsing, so a 10- or 11-character entry goes out as a phone number with key 5, and
		// anything else is parsed as an integer id with key 4.
		if (id_ed.getText().toString().equals("")) {
			WidgetAnim.StartLRAnim(this, id_ed);
		} else if (psd_ed.getText().toString().equals("")) {
			WidgetAnim.StartLRAnim(this, psd_ed);
		}else if(id_ed.getText().toString().length()==10||id_ed.getText().toString().length()==11){
				telno = id_ed.getText().toString();
				psd = psd_ed.getText().toString();
				progressDialog.show();
				isTimer = false;
				new ControlThread(5).start();// 发送登陆请求

		}else {
			id_2 = Integer.valueOf(id_ed.getText().toString());
			psd = psd_ed.getText().toString();
			progressDialog.show();
			isTimer = false;
			new ControlThread(4).start();// 发送登陆请求
		}
	}

	/**
	 * Runs one web-service call, chosen by key, off the main thread, and passes the handler so the
	 * call can report back. Keys 7 and 10 read the stored id and password rather than the typed
	 * ones.
	 */
	class ControlThread extends Thread // 发送控制
	{
		private int key;

		public ControlThread(int key) {
			this.key = key;
		}

		public void run() {
			if (key == 4) {
				YaYaWebService.Login(id_2, psd, context, handler, dataList,
						isTimer);
			} else if (key == 5) {
				YaYaWebService.Login2(telno, psd, context, handler, dataList,
						isTimer);
			} else if (key == 7) {
				int id = CarSet.get(context, "id", 0);
				String psd = CarSet.get(context, "psd", "");
				YaYaWebService.LoadBrands(id, psd, context, handler);
			} else if (key == 10) {
				int id = CarSet.get(context, "id", 0);
				String psd = CarSet.get(context, "psd", "");
				YaYaWebService.LoadComRemoteCtrls(id, psd, context, handler);
			}

		}
	}

	public void ToastTheContent(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String receiveResult = (String) msg.obj;
			switch (msg.what) {
			case 30:
				// Stores the received string as "carlogo" in the private "dataid" preferences file
				// rather than through CarSet.
				SharedPreferences share = getSharedPreferences("dataid",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor local_carBrand = share.edit();
				local_carBrand.putString("carlogo", receiveResult);
				local_carBrand.commit();
				break;
			case 144: // 设备控制器遥控列表
				CarSet.set(context, "comremote", receiveResult);
				break;

			case 24: // 登录结果
				progressDialog.dismiss();
				// The typed password is stored before the result is checked, so keys 7 and 10
				// started on success read it back.
				CarSet.set(context, "id", CarSet.get(context, "id", 0));
				CarSet.set(context, "psd", psd);
				// This result logs the user out completely. It clears the stored id, password and
				// settings, stops the MainActivity timer, and restarts IndexActivity with
				// FLAG_ACTIVITY_CLEAR_TOP, which then sends the user back to login because the id
				// is 0.
				if (receiveResult.equals(context.getString(R.string.password_verification))) {
					deviceStatic = "0";
					CarSet.set(context, "id", 0);
					CarSet.set(context, "psd", "");
					CarSet.set(context, "isNeedPasswore",false);
					CarSet.set(context, "zd_sim","");
					MainActivity.stopTimer();
					Intent i = new Intent(context, IndexActivity.class); 
	                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	                context.startActivity(i);  
	                ((Activity)context).finish(); 
					
				}
				if (receiveResult.equals(context.getString(R.string.success_state))) {
					new ControlThread(10).start();
					new ControlThread(7).start();
					
					// 登录成功，标记当前版本已非首次登录
					CarSet.set(context,
							"isFirstLogin" + App.getAppVersion(LoginActivity.this), false);
					Intent intent;
					intent = new Intent(LoginActivity.this, MainActivity.class);
					deviceStatic = "1";
					intent.putExtra("deviceStatic", deviceStatic);
					startActivity(intent);
					finish();
				}
				// Any result other than success, including the logout case, is shown as a toast.
				if (!receiveResult.equals(context.getString(R.string.success_state))) {
					ToastTheContent(receiveResult);
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of back sends the user to the home screen instead of closing this
		// activity. Repeated events from a held key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

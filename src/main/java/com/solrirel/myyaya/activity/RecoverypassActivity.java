/*
 * Recovers a forgotten password with an SMS code for the phone number passed in the "phone" extra.
 * The code button starts ControlThread key 9 to request a code. Reply 17 stores the returned user
 * id and starts a 90-second countdown that locks the button. subit sends the typed code with that
 * id through key 8. Reply 20 shows the password in a dialog whose OK returns to IndexActivity.
 * Codes 18, 19, 21 and 40 only dismiss the progress dialog and show a message.
 */
package com.solrirel.myyaya.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.util.YaYaWebService;
import com.solrirel.myyaya.view.SchoDialog;

/**
 * 找回密码
 */
public class RecoverypassActivity extends BaseActivity {
	
	private Button verificationButton;     //获取验证码按钮
	private EditText  verificationcode;    //验证码输入框
	private ProgressDialog progressDialog; // 加载框
	/**
	 * 90,000 ms total with 1,000 ms ticks. The label shows whole seconds left; for example 45,500
	 * ms shows 45.
	 */
	private TimeCount time;                //接收时间控制条件
	Context context;                       //上下文对象
	 private TextView chatExpertName,phone;
	 String code;                          //验证码
	 String password;
	 private SchoDialog sd;                //自定义 控件
	 String phonevalu;
	 /**
	  * Stays 0 until reply 17 sets it, so submitting before requesting a code sends 0.
	  */
	 int userid;
	 protected static final View.OnClickListener listener = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recoverypassword);
		context=this;
		 chatExpertName=(TextView) findViewById(R.id.chatExpertName);
		 chatExpertName.setText(getString(R.string.re_password));
		
		 phone=(TextView) findViewById(R.id.phone);
		 Intent intent=getIntent();//或得intent对象
		 phonevalu=intent.getStringExtra("phone");
		
		 phone.setText(phonevalu);
		 verificationButton=(Button) findViewById(R.id.verification);
		 verificationButton.setText("获取验证码");
		 verificationcode = (EditText) findViewById(R.id.verificationcode);
		 progressDialog = new ProgressDialog(context);
		 progressDialog.setMessage(context.getString(R.string.sending_out_signal));
		 time = new TimeCount(90000, 1000);//间隔时间
		 // Replaced by a new dialog holding the password in reply 20.
		 sd=new SchoDialog(context,SchoDialog.TYPE_NO_CANCEL,context.getString(R.string.device_not_support));
		 verificationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the phone extra again before each code request.
					Intent intent=getIntent();//或得intent对象
		   			phonevalu=intent.getStringExtra("phone");	
					
					new ControlThread(9).start();
				}
			});
	}
	//读取传入的手机号
	Runnable runnableUi = new Runnable() {
		public void run() {
			Intent intent=getIntent();//或得intent对象
   			phonevalu=intent.getStringExtra("phone");		
		}
	};
	
	public void subit(View v){
		// An empty code only shows a toast; nothing is sent.
		if(verificationcode.getText().toString().length()!=0){
			//发送加载框
			progressDialog.show();
			//接口
			new ControlThread(8).start();
		}else{
			ToastTheContent("请输入验证码！");
		}
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			verificationButton.setText("获取验证码");
			verificationButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Re-disabled on every tick; only onFinish makes the button clickable again.
			verificationButton.setClickable(false);
			verificationButton.setText(millisUntilFinished / 1000 + "秒后获取验证码");
		}
	}
	public void back(View v) {
		finish();
	}
	/**
	 * 提示框
	 * @param text
	 */
	public void ToastTheContent(String text){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	class ControlThread extends Thread{
		
		private int key;
		public ControlThread(int key){
			this.key=key;
		}
		@Override
		public void run() {
			//获取验证码
			if(key==9){
				YaYaWebService.GetVerificationCodeSms(phonevalu, context, handler);
			}
			//取回密码
			if(key==8){
				YaYaWebService.RestorePasswordSms(userid, verificationcode.getText().toString(), context, handler);
			}
		}
	}
	/**
	 * @功能：Android中使用Handler结合多线程更新UI显示
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;//接受YaYaWebService传输过来的数据
			//对返回的数据进行处理
			switch (msg.what) {
			case 17:
				progressDialog.dismiss();
				// The reply must be a whole number; Integer.parseInt throws NumberFormatException
				// on anything else.
				userid=Integer.parseInt(result);
				ToastTheContent("成功");
				time.start();
				break;
			case 18:
				progressDialog.dismiss();
				if(result.equals(context.getString(R.string.success_state))){
					ToastTheContent(result);
				}else{
					ToastTheContent(context.getString(R.string.no_tel_protect));
				}
				break;
			case 19:
				progressDialog.dismiss();
					ToastTheContent(context.getString(R.string.no_tel_protect));
				break;
			case 20:
				progressDialog.dismiss();
				//success
				ToastTheContent("成功");
				password="你的密码为:"+result+",请重新登录";
				sd=new SchoDialog(context, SchoDialog.TYPE_NO_CANCEL, password);
				sd.show();
				sd.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					Intent intent = new Intent(context,IndexActivity.class);
					// CLEAR_TOP removes the activities above IndexActivity when it is already in
					// the back stack; this screen also finishes itself.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					((Activity) context).finish();
				}
				});
				break;
			case 21:
				progressDialog.dismiss();
				ToastTheContent("验证码不匹配！");
				break;
			case 40:
				//异常
				progressDialog.dismiss();
				ToastTheContent("网络异常！");
				break;
			default:
				break;
			}
		}
	};
}

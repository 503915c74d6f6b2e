/*
 * Splash screen that waits about 1.5 seconds and then chooses where to go from the stored login
 * state. A Timer tick posts to the main-thread handler. The handler cancels the timer, opens
 * either the login screen or the main screen, and finishes this one either way.
 */
package com.solrirel.myyaya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solrirel.myyaya.App;
import com.solrirel.myyaya.util.CarSet;

import java.util.Timer;
import java.util.TimerTask;

public class IndexActivity extends BaseActivity {

	private Context context;
	private int index = 0;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		context=this;
		timer = new Timer();
		// The first tick fires after 1500 ms and later ones every 1000 ms. The tick runs on the
		// Timer's own thread, so it only sends a message and leaves the navigation to the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				index++;
				handler.sendEmptyMessage(0);
			}
		}, 1500, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Cancelling on the first message stops later ticks from opening the next screen
			// again.
			timer.cancel();
			// Login is required when this app version has never logged in, when the stored id is
			// 0, or when no password is stored. In that case the stored password is cleared first.
			if(CarSet.get(context, "isFirstLogin"+App.getAppVersion(IndexActivity.this), true) || CarSet.get(context, "id", 0)==0||TextUtils.isEmpty(CarSet.get(context, "psd", ""))){
				CarSet.set(context, "psd", "");
				Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
				startActivity(intent);
				IndexActivity.this.finish();
			}else{
				Intent intent = new Intent(IndexActivity.this, MainActivity.class);
				intent.putExtra("deviceStatic", "1");
				intent.putExtra("fromByLogined", true);
				startActivity(intent);
				IndexActivity.this.finish();
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==2&&resultCode==2){
			startActivity(new Intent(IndexActivity.this, MainActivity.class));
			finish();
		}
	}	
}

/*
 * Offers two ways to change the user's picture: setCarlogo opens CarLogoActivity, and setDefault
 * resets the picture on the server. setDefault first checks network availability; without a
 * network it shows a toast in Chinese or English, chosen by LanguageEnvUtils.isZh. With a network,
 * ControlThread calls YaYaWebService.SetHeadPortrait with the stored id, the password and an empty
 * picture string, and the handler receives the reply as message code 42.
 */
package com.solrirel.myyaya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.CheckNetwork;
import com.solrirel.myyaya.util.LanguageEnvUtils;
import com.solrirel.myyaya.util.YaYaWebService;

public class SetUserIconActivity extends BaseActivity {
	Context context;
	private TextView chatExpertName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_usericon);
		context = this;
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		chatExpertName.setText(getString(R.string.setuserlogo));
	}

	
	/**
	 * 把用户头像置为默认
	 */
	public void setDefault(View v){
		CheckNetwork cn=new CheckNetwork(context);
		// No thread is started without a network, so in that case no reply reaches the handler.
		if(!cn.CheckNetworkAvailable()){
			if(LanguageEnvUtils.isZh()){
				Toast.makeText(getApplicationContext(), "设置失败,请在有网络条件下操作!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "Setting failed，Please operate under network conditions.", Toast.LENGTH_SHORT).show();
			}
			
		}else{
			new ControlThread(7).start();
		}
	}
	
	
	/**
	 * 选择新的车标
	 */
	public void setCarlogo(View v){
		Intent intent=new Intent();
		intent.setClass(context, CarLogoActivity.class);
		startActivity(intent);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {

			case 0:
				
				break;

			case 20:
				
				break;
			// Clears the cached "headpic" only on the success text. Cases 0 and 20 are received and
			// ignored.
			case 42://用户设置默认logo
				// Calling equals on the resource string means a null result counts as failure here
				// instead of throwing.
				if (context.getString(R.string.success_state).equals(result)) {
					// Setting the local "headpic" to empty mirrors the empty picture string sent
					// in the request.
					CarSet.set(context,"headpic", "");
					ToastTheContent("设置成功");
				} else {
					ToastTheContent(result);
				}
				break;
			default:
				break;
			}
		}

	};

	public void back(View v) {
		finish();
	}

	public void ToastTheContent(String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	class ControlThread extends Thread {
		private int key;

		public ControlThread(int key) {
			this.key = key;
		}

		@Override
		public void run() {
			
			if (key == 7) {//设置默认头像
				// id defaults to 0 and the password to "" when they are not stored; both are read
				// on the worker thread when run executes, not when the thread is built.
				YaYaWebService.SetHeadPortrait(CarSet.get(context, "id", 0), CarSet.get(context, "psd", ""), "", context, handler);

			}
		
		}
	}
}

/*
 * Shows a local map page in a WebView and feeds it the stored "location" string through JavaScript
 * calls. Whether the Baidu or the Google asset page loads depends on the language setting. The
 * page calls back into the app through the "demo" interface, and the location button calls
 * refreshLocaData, both passing the same escaped location. The handler calls init2 with the
 * location for messages 0 and 18. Message 18 also closes the progress dialog and toasts the text
 * carried in the message.
 */
package com.solrirel.myyaya.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.LanguageEnvUtils;

@SuppressLint("SetJavaScriptEnabled")
public class LocationActivity extends BaseActivity {
	private Context context;// 上下文
	Button location_bt;
	WebView webView;
	private ProgressDialog progressDialog;
	private String location;
	private TextView chatExpertName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		context = this;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.sending_out_signal));
		// Backslashes are doubled first and single quotes are escaped after, so the value fits
		// inside the single-quoted JavaScript literals built below. Doing it the other way round
		// would double the backslashes added for the quotes. For example, it's becomes it\'s.
		location = CarSet.get(context, "location", "").replace("\\", "\\\\").replace("'", "\\'");
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		chatExpertName.setText(getString(R.string.location_more));
		webView = (WebView) findViewById(R.id.myweb);
		location_bt = (Button) findViewById(R.id.location_bt);
		location_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl("javascript:refreshLocaData('"
						+ location + "')");
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void adrdMethod(String args) {

				handler.post(new Runnable() {
					public void run() {

						webView.loadUrl("javascript:setlocation('"
								+ location + "')");
						System.out.println("进来");
					}
				});

				System.out.println(args);
			}
		}, "demo");

		webView.setWebViewClient(new WebViewClient() { // 为WebView设置代理
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 所有跳转的链接都在此方法中回调
				view.loadUrl(url);
				return true; // 已处理
			}
		});
		Handler mHandler = new Handler();
		// Posting runs the asset load on a later turn of the main loop, after onCreate has
		// returned.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 按语言环境加载本地地图页面
				if (!LanguageEnvUtils.showGoogleMap()) {
					webView.loadUrl("file:///android_asset/baidu_location.html");
					
				}else {
					webView.loadUrl("file:///android_asset/google_location.html");
				
				}
			}
		});
	}


	class ControlThread extends Thread
	{
		private int id = CarSet.get(context, "id", 0), key;
		private String psd = CarSet.get(context, "psd", "");

		public ControlThread(int key) {
			this.key = key;
		}

		public void run() {
		}
	}

	public void back(View v) {
		finish();
	}

	public void ToastTheContent(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			String receiveResult = (String) msg.obj;
			switch (msg.what) {
			case 18:
				progressDialog.dismiss();
				ToastTheContent(receiveResult);
				webView.loadUrl("javascript:init2('"
						+ location + "')");

				break;
			case 0:
				webView.loadUrl("javascript:init2('"
						+ location + "')");

				break;
			}
		}
	};

}

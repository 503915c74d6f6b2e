/*
 * Opens a driving-service web page inside a WebView, passing the caller's coordinates and the
 * owner's phone number. onCreate shows a progress dialog and sets up the WebView. It then asks
 * YaYaWebService for the phone number, using the stored id and psd. The handler's callback builds
 * the page address and loads it, and the dialog closes when the page finishes. The back key and
 * back button step through the WebView history before leaving.
 */
package com.solrirel.myyaya.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.YaYaWebService;

public class EDjActivity extends BaseActivity {
	private TextView chatExpertName;
	private TextView faq;
	private WebView faq_webview;
	private Context context;
	private ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edaijia);
		context=this;
		progressDialog=new ProgressDialog(context);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		chatExpertName=(TextView)findViewById(R.id.chatExpertName);
		chatExpertName.setText(getString(R.string.edaijia));
		
		faq_webview=(WebView)findViewById(R.id.edj_webview);
		faq_webview.getSettings().setJavaScriptEnabled(true);
		faq_webview.getSettings().setSupportZoom(true);
		faq_webview.getSettings().setBuiltInZoomControls(false);
		faq_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Loading the link in the same view and returning true keeps navigation inside this
		// WebView instead of handing it to another app.
		faq_webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();
			}
		});
		// Fetch the owner's phone number, then open the e-daijia page with location and phone
		YaYaWebService.GetTelNoOfOwners(CarSet.get(context, "id", 0), CarSet.get(context, "psd", ""), context, new Handler(){
			// The Handler is created in onCreate on the main thread, so this callback runs there
			// and may touch the WebView directly.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// Coordinates come from the launching intent's "lng" and "lat" extras,
					// defaulting to 0.0. The phone falls back to a fixed number when the message
					// data has no "TelNo".
					faq_webview.loadUrl("https://h5.edaijia.cn/app/index.html?from=EDAIJIA_CHANNEL_ID&lng="+getIntent().getDoubleExtra("lng", 0.0)+"&lat="+getIntent().getDoubleExtra("lat", 0.0)+"&phone="+msg.getData().getString("TelNo", "13800138000"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK&&faq_webview.canGoBack()) {
			faq_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The on-screen back button matches the back key: it goes back one history step if there is
	 * one, otherwise it closes the screen.
	 */
	public void back(View v) {
		if (faq_webview.canGoBack()) {
			faq_webview.goBack();
		}else{
			this.finish();
		}
	}
	
}

/*
 * Opens a web page in a WebView and shows a progress dialog until the page finishes loading. The
 * page URL is built from the stored user id, the owner's phone number and a token from the
 * launching intent. The phone number comes back asynchronously from
 * YaYaWebService.GetTelNoOfOwners through an anonymous main thread Handler, which then loads the
 * page. The Back key and the back button step through the WebView history before they leave the
 * activity.
 */
package com.solrirel.myyaya.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class WeiZhangActivity extends BaseActivity {
	private WebView faq_webview;
	private Context context;
	private TextView faq;
	private TextView chatExpertName;

	private ProgressDialog progressDialog;

	String URL;

	String token;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang);
		context = this;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		// The intent must carry extras holding "Token". getExtras() returns null when there are no
		// extras.
		token=getIntent().getExtras().getString("Token");
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		chatExpertName.setText(getString(R.string.weizhang));
		faq_webview = (WebView) findViewById(R.id.weizhang_webview);
		WebSettings webSettings = faq_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//设置可以支持缩放 
		webSettings.setSupportZoom(true);
		//不显示缩放工具 
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		faq_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links stay in this WebView.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
					return false;
				}
				// Other schemes go to an ACTION_VIEW intent. If no app handles one, the error is
				// logged and the link is dropped, because true is still returned.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every page load, not only the first, which is harmless once the
				// dialog is closed.
				progressDialog.dismiss();
			}
			
		});
		// The page URL is not built until this call reports back through the Handler below.
		YaYaWebService.GetTelNoOfOwners(CarSet.get(context, "id", 0),
				CarSet.get(context, "psd", ""), context, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Read now: the message is recycled, its data cleared, before the posted runnable runs.
						final String tel = msg.getData().getString("TelNo","0");
						// Builds the URL with TelNo, or "0" when TelNo is missing, then loads it
						// in a later main thread step.
						post(new Runnable() {
							
							@Override
							public void run() {
								try {
									URL="https://bl.cx580.com/illegal?user_from=YOUR_USER_FROM&user_id="+CarSet.get(context, "id", 0)+"&tel="+tel+"&token="+token;

									faq_webview.loadUrl(URL);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					
					}
		});
	}
	
	/**
	 * Back walks the page history first. Only with no history does the default handling run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && faq_webview.canGoBack()) {
			faq_webview.goBack();
			return true;
		}
		// If it wasn't the Back key or there's no web page history, bubble up to
		// the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Behaves like the Back key: it goes back one page, or closes the activity when there is no
	 * history.
	 */
	public void back(View view) {
		if (faq_webview.canGoBack()) {
			faq_webview.goBack();
		} else {
			finish();
		}
		
	}

}

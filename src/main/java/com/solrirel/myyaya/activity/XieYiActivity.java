package com.solrirel.myyaya.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class XieYiActivity extends BaseActivity {
	
	private WebView faq_webview;
	private Context context;
	private TextView faq;
	private TextView chatExpertName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		context = this;
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		chatExpertName.setText(getString(R.string.xieyi));
		faq_webview = (WebView) findViewById(R.id.faq_webview);
		WebSettings webSettings = faq_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//设置可以支持缩放 
		webSettings.setSupportZoom(true);
		//不显示缩放工具 
		webSettings.setBuiltInZoomControls(false);
		//让网页自适应屏幕宽度
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		faq_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用WebView加载显示url
				view.loadUrl(url);
				// 返回true
				return true;
			}
		});
		faq_webview.loadUrl("http://protocol.example/protocol.htm");
	}
	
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
	
	public void back(View view) {
		finish();
	}

}

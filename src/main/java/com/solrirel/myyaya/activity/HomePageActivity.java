/*
 * Shows the home page in a WebView with JavaScript on and the page fitted to the screen width, and
 * keeps every tapped link inside that same view. A progress dialog is shown just before the page
 * URL from resources is loaded. It is dismissed when the page finishes or when an error is
 * reported. The back key first walks back through the WebView's history, and the layout's back
 * button calls back() to close the screen.
 */
package com.solrirel.myyaya.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class HomePageActivity extends BaseActivity {
	private TextView faq;
	private TextView chatExpertName;
	private ProgressDialog progressDialog;
	private Context context;
	private WebView faq_webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		context = this;
		chatExpertName = (TextView) findViewById(R.id.chatExpertName);
		chatExpertName.setText("路e能主页");
		faq_webview = (WebView) findViewById(R.id.hp_webview);
		faq_webview.getSettings().setJavaScriptEnabled(true);
		// 支持缩放
		faq_webview.getSettings().setSupportZoom(true);
		// 调整图片至适合webview的大小
		faq_webview.getSettings().setUseWideViewPort(true);
		// 缩放至屏幕的大小
		faq_webview.getSettings().setLoadWithOverviewMode(true);
		faq_webview.getSettings().setBuiltInZoomControls(false);
		faq_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Loading each clicked URL here and returning true keeps navigation inside this WebView
		// instead of handing it to another app.
		faq_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				try {
					// The dialog is assigned before loadUrl starts the page, so it is null here
					// only if creating it below threw.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
		});
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加载中");
			progressDialog.show();
		} catch (Exception e) {
		}
		faq_webview.loadUrl(this.getString(R.string.home_page));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the WebView has history, back goes to the previous page and the event is consumed.
		// Otherwise the key is left to the default activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& faq_webview.canGoBack()) { // 表示按返回键
			faq_webview.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back(View v) {
		finish();
	}

}

/*
 * Shows the help center page, whose address is the helpcenter_page string resource, reusing the
 * FAQ layout with a help_center title. The WebView client keeps links inside the view and closes
 * the progress dialog when a page finishes or fails to load. Unlike the FAQ screen, the page loads
 * directly at the end of onCreate, after the dialog is shown.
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

public class HelpCenterActivity extends BaseActivity {
	private TextView chatExpertName;
	private TextView faq;
	private WebView faq_webview;
	private Context context;
	private ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		context=this;
		chatExpertName=(TextView)findViewById(R.id.chatExpertName);
		chatExpertName.setText(getString(R.string.help_center));
		faq_webview=(WebView)findViewById(R.id.faq_webview);
		faq_webview.getSettings().setJavaScriptEnabled(true);
		faq_webview.getSettings().setSupportZoom(true);
		faq_webview.getSettings().setUseWideViewPort(true);
		faq_webview.getSettings().setLoadWithOverviewMode(true);
		faq_webview.getSettings().setBuiltInZoomControls(false);
		faq_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Loading followed links in place keeps them in this view, so the back key below has
		// history to step through.
		faq_webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				try {
					// progressDialog stays null if its construction below threw, so the check
					// avoids calling dismiss on a missing dialog.
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
		});
		try {
			progressDialog=new ProgressDialog(context);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setMessage("加载中");
			progressDialog.show();
		} catch (Exception e) {
		}
		faq_webview.loadUrl(getString(R.string.helpcenter_page));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes one page back while history exists; otherwise default handling closes
		// the screen.
		if (keyCode==KeyEvent.KEYCODE_BACK&&faq_webview.canGoBack()) {
			faq_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back(View v) {
		HelpCenterActivity.this.finish();
	}
}

/*
 * Shows the FAQ page, whose address is the faqs_page string resource, in a WebView titled from
 * faqs. onCreate configures the view and installs a client that keeps links inside the WebView and
 * closes the progress dialog on finish or error. It then shows the dialog and posts the first
 * load. The back key steps through page history, while the back button always closes the screen.
 */
package com.solrirel.myyaya.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class FAQActivity extends BaseActivity {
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
		chatExpertName.setText(getString(R.string.faqs));
		
		faq_webview=(WebView)findViewById(R.id.faq_webview);
		faq_webview.getSettings().setJavaScriptEnabled(true);
		faq_webview.getSettings().setSupportZoom(true);
		faq_webview.getSettings().setUseWideViewPort(true);
		faq_webview.getSettings().setLoadWithOverviewMode(true);
		faq_webview.getSettings().setBuiltInZoomControls(false);
		faq_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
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
					// The null check covers a callback that arrives after the dialog's
					// construction in the try block below failed and left the field unset.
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
			// The user can dismiss the dialog with the back key or by touching outside it, so a
			// slow page does not block the screen.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setMessage("加载中");
			progressDialog.show();
		} catch (Exception e) {
		}
		Handler handler=new Handler();
		// Posting the load to a Handler made on the main thread defers it until onCreate has
		// returned and the message queue reaches it.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				faq_webview.loadUrl(getString(R.string.faqs_page));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key while history exists keeps the user in the WebView; otherwise
		// default handling runs.
		if (keyCode==KeyEvent.KEYCODE_BACK&&faq_webview.canGoBack()) {
			faq_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back(View v) {
		FAQActivity.this.finish();
	}
}

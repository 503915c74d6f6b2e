/*
 * Only inflates the Google map web-view layout, and closes when the layout's back handler calls
 * back(). No page is loaded by this class.
 */
package com.solrirel.myyaya.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

@SuppressLint("SetJavaScriptEnabled")
public class LocationForGoogleActivity extends BaseActivity {
	private Context context;// 上下文
	Button location_bt;
	WebView webView;
	private ProgressDialog progressDialog;
	private String url = null;
	private String location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_for_google);
	}


	public void back(View v) {
		finish();
	}


}

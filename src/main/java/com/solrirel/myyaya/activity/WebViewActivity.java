/*
 * Loads test.html from the assets into a JavaScript-enabled WebView and shares a stored,
 * quote-escaped location with it. The location goes to the page in three ways: the page calls the
 * "demo" bridge and gets it back through setlocation, the location button calls refreshLocaData,
 * and handler messages 0 and 18 call init2.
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
import android.widget.Button;
import android.widget.Toast;

import com.solrirel.myyaya.R;
import com.solrirel.myyaya.util.CarSet;

@SuppressLint("SetJavaScriptEnabled") public class WebViewActivity extends BaseActivity {
    WebView webView;
    Button location_bt;
    private String location;
    private Context context;
    private ProgressDialog progressDialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        context = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.sending_out_signal));

        // Doubling backslashes first and then escaping single quotes keeps the value inside the
        // single-quoted JavaScript literal; the location is read once, so later stored changes
        // need the activity to be recreated.
        location = CarSet.get(context,"location","").replace("\\", "\\\\").replace("'", "\\'");
        webView = (WebView) findViewById(R.id.myweb);
        location_bt = (Button)findViewById(R.id.location_bt);
        location_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.loadUrl("javascript:refreshLocaData('"+location+"')");
			}
		});
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 是否允许执行JS
		webSettings.setSupportZoom(false); // 不支持缩放
		
		 
		
		// Registered before test.html is loaded below, so the page can reach it as "demo".
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void adrdMethod(String str) {
				// Bridge calls arrive off the main thread, so the loadUrl call is posted to
				// handler to run on the main thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:setlocation('"+location+"')");
						System.out.println("进来");
					}
					
				});
				
				System.out.println(str);
			}
		}, "demo");  // 将JavaScriptInterface类命名为demo，映射
		
		webView.loadUrl("file:///android_asset/test.html");
    }

    public void back(View v) {
        finish();
    }

    /**
     * Case 18 also closes the progress dialog and shows msg.obj as a toast before running the same
     * init2 call as case 0.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            String reStr = (String) msg.obj;
            switch (msg.what) {
				case 0:
					webView.loadUrl("javascript:init2('"+location+"')");
					break;
                case 18:

                    progressDialog.dismiss();
                    ToastTheContent(reStr);
                    webView.loadUrl("javascript:init2('"+location+"')");
                    break;
            }
        }

    };
    class ControlThread extends Thread {
        private int key;
        /**
         * id and psd are read from CarSet when each thread object is constructed, not when it
         * runs.
         */
        private int id = CarSet.get(context, "id", 0);
        private String psd = CarSet.get(context, "psd", "");


        public ControlThread(int k) {
            key = k;
        }

        @Override
        public void run() {
            switch (key) {
                case 7:
                    break;
            }
        }
    }

    public void ToastTheContent(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}

package com.solrirel.myyaya.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.solrirel.myyaya.App;
import com.solrirel.myyaya.activity.R;

/**
 * Exit confirmation. Confirming closes the app's activities and, where a handler is given, sends
 * it 10087 (MainActivity then stops its heartbeat and finishes).
 */
public class CustomDialog extends Dialog {
	private Context context;
	private int layout;
	private Handler handler;

	public CustomDialog(Context context, int theme, int layout, Handler handler) {
		super(context, theme);
		this.context = context;
		this.layout = layout;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				App.exit();
				if (handler != null) {
					handler.sendEmptyMessage(10087);
				}
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

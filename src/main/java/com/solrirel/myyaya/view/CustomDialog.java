package com.solrirel.myyaya.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.solrirel.myyaya.App;
import com.solrirel.myyaya.listener.DialogListener;

/**
 * Exit confirmation. Confirming closes the app's activities and, where a handler is given, sends
 * it 10087 (MainActivity then stops its heartbeat and finishes).
 */
public class CustomDialog extends CustomDialog3 {

	public CustomDialog(final Context context, int theme, int layout, final Handler handler) {
		super(context, theme, layout, new DialogListener() {
			@Override
			public void setTag(int tag) {
				App.exit();
				if (handler != null) {
					handler.sendEmptyMessage(10087);
				}
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}
}

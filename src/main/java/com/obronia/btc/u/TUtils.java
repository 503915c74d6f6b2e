package com.obronia.btc.u;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Callers also report from RxJava worker threads, so the toast is shown on the main
 * thread.
 */
public class TUtils {
	private TUtils() {
	}

	public static void showShort(Context context, int resId) {
		showShort(context, context.getString(resId));
	}

	public static void showShort(final Context context, final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

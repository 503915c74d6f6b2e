/*
 * Shows short toasts, either of the given text or of the resource string that asks the user to set
 * a phone number. The private constructor keeps the class static-only.
 */
package com.solrirel.myyaya.util;

import android.content.Context;
import android.widget.Toast;

import com.solrirel.myyaya.activity.R;

public class ToastUtil {
	private ToastUtil() {
	};

	public static void showSetPnTips(Context context) {
		String tip = context.getResources().getString(
				R.string.tips_set_user_phone_num);
		show(context, tip);
	}

	public static void show(Context context, CharSequence tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}
	
}

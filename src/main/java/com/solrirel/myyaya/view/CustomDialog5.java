package com.solrirel.myyaya.view;

import android.content.Context;

import com.solrirel.myyaya.listener.DialogListener;

/**
 * The SMS control confirmation; it works as CustomDialog3.
 */
public class CustomDialog5 extends CustomDialog3 {

	public CustomDialog5(Context context, int theme, int layout, DialogListener listener) {
		super(context, theme, layout, listener);
	}
}

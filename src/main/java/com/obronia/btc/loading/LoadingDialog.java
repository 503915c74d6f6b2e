/*
 * Progress dialog built only through createDefault, which gives it the btc_loading text as its
 * message.
 */
package com.obronia.btc.loading;

import android.app.ProgressDialog;
import android.content.Context;

import com.obronia.btc.R;

/**
 * The wait dialog shown while a command is out.
 */
public class LoadingDialog extends ProgressDialog {

	private LoadingDialog(Context context) {
		super(context);
	}

	public static LoadingDialog createDefault(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);
		// The message is set here, so callers only need to show the dialog.
		dialog.setMessage(context.getString(R.string.btc_loading));
		return dialog;
	}
}

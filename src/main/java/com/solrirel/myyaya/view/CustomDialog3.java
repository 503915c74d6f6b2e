/*
 * Two-button confirmation dialog. onCreate inflates the layout passed to the constructor and wires
 * its confirm and cancel views, so that layout must contain dialog_confirm and dialog_cancel.
 */
package com.solrirel.myyaya.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.listener.DialogListener;

/**
 * Confirmation with the given layout: confirming calls setTag(1) on the listener; both buttons
 * dismiss.
 */
public class CustomDialog3 extends Dialog {
	private int layout;
	private DialogListener listener;

	public CustomDialog3(Context context, int theme, int layout, DialogListener listener) {
		super(context, theme);
		this.layout = layout;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener is told, so a listener that finishes
				// the activity or starts another screen runs after the dialog is gone.
				dismiss();
				listener.setTag(1);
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

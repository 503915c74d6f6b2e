package com.solrirel.myyaya.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrirel.myyaya.activity.IndexActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.util.CarSet;

/**
 * Logout confirmation. Confirming clears the stored account as MainActivity does on a failed
 * password check, stops the heartbeat and returns to IndexActivity, which then asks for a login.
 */
public class CustomDialog2 extends Dialog {
	private Context context;
	private int layout;

	public CustomDialog2(Context context, int theme, int layout) {
		super(context, theme);
		this.context = context;
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				CarSet.set(context, "id", 0);
				CarSet.set(context, "psd", "");
				CarSet.set(context, "isNeedPasswore", false);
				CarSet.set(context, "zd_sim", "");
				MainActivity.stopTimer();
				Intent intent = new Intent(context, IndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				// The logged-out main screen and this screen leave the back stack.
				if (MainActivity.inst != null) {
					MainActivity.inst.finish();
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

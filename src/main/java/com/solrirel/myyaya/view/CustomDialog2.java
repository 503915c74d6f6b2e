package com.solrirel.myyaya.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrirel.myyaya.activity.IndexActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.listener.DialogListener;
import com.solrirel.myyaya.util.CarSet;

/**
 * Logout confirmation. Confirming clears the stored account as MainActivity does on a failed
 * password check, stops the heartbeat and returns to IndexActivity, which then asks for a login.
 */
public class CustomDialog2 extends CustomDialog3 {

	public CustomDialog2(final Context context, int theme, int layout) {
		super(context, theme, layout, new DialogListener() {
			@Override
			public void setTag(int tag) {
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
	}
}

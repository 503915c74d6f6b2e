/*
 * Listens for the close-system-dialogs broadcast and acts only when its reason is a Home key
 * press. If the password check is enabled, CommonUtils.appIsRunning returns non-null and the app's
 * process is in the foreground with the screen unlocked, it stores "isBackRunning" as true and the
 * current time as "backRunTime" through CarSet.
 */
package com.solrirel.myyaya.receiver;

import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrirel.myyaya.holder.PassCheckHolder;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.CommonUtils;

public class HomeKeyReceiver extends BroadcastReceiver {
	/**
	 * The extra key the system puts on ACTION_CLOSE_SYSTEM_DIALOGS, and the reason values it
	 * carries for a Home press and for the recent-apps key.
	 */
	String SYSTEM_REASON = "reason";
	String SYSTEM_HOME_KEY = "homekey";
	String SYSTEM_HOME_KEY_LONG = "recentapps";

	/**
	 * Judges only the first running process whose name starts with the package name, which also
	 * matches sub-processes such as "pkg:remote". That process counts as background when its
	 * importance is neither FOREGROUND nor VISIBLE, or when the keyguard is locked. If no process
	 * matches, the result is false.
	 */
	private boolean isBackgroundRunning(Context cxt) {
		String packname = cxt.getPackageName();
		ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardiManager = (KeyguardManager) cxt.getSystemService(Context.KEYGUARD_SERVICE);
		if (activityManager == null)
			return false;

		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.startsWith(packname)) {
				// Example: a process at IMPORTANCE_SERVICE makes isBackground true;
				// IMPORTANCE_VISIBLE makes it false.
				boolean isBackground = (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE);
				boolean isLockedState = keyguardiManager.inKeyguardRestrictedInputMode();
				if (isBackground || isLockedState) {// 如果处于后台或者锁屏状态
					return true;
				} else {
					return false;
				}
			}
		}

		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra(SYSTEM_REASON);
			if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
				// The time is recorded only when the app was in the foreground at the moment Home
				// was pressed.
				if (PassCheckHolder.needCheckPass(context)
						&& CommonUtils.appIsRunning(context) != null
						&& !isBackgroundRunning(context)) {
					CarSet.set(context, "isBackRunning", true);
					CarSet.set(context, "backRunTime", System.currentTimeMillis());
				}
			} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
			}
		}
	}
}

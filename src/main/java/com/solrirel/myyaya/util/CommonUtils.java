package com.solrirel.myyaya.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.solrirel.myyaya.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class CommonUtils {

	/**
	 * Reads the text of an asset as UTF-8; withLineBreak keeps its line breaks. A missing or
	 * unreadable asset gives what was read so far ("" for none).
	 */
	public static String getFromAssets(Context context, String fileName, boolean withLineBreak) {
		StringBuilder result = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line);
				if (withLineBreak) {
					result.append("\n");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return result.toString();
	}

	/**
	 * The app's version name.
	 */
	public static String getVersion(Context context) {
		return App.getAppVersion(context);
	}

	/**
	 * The running task of this app, null when it has none.
	 */
	public static RunningTaskInfo appIsRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}
		List<RunningTaskInfo> tasks = am.getRunningTasks(100);
		String packageName = context.getPackageName();
		for (RunningTaskInfo task : tasks) {
			if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
				return task;
			}
		}
		return null;
	}
}

/*
 * Small stand-in for the xUtils library's LogUtils, which the package registries do not serve.
 * Own code, written from this app's callers: only the members that they use.
 */
package com.lidroid.xutils;

import android.util.Log;

/**
 * Log switches per level, and debug logging through android.util.Log while its switch is on.
 */
public class LogUtils {

	public static boolean allowD = true;
	public static boolean allowE = true;
	public static boolean allowI = true;
	public static boolean allowV = true;
	public static boolean allowW = true;
	public static boolean allowWtf = true;

	/** Logs at debug level, tagged with the calling class's simple name. */
	public static void d(String content) {
		if (!allowD) {
			return;
		}
		Log.d(callerTag(), content);
	}

	private static String callerTag() {
		String className = new Throwable().getStackTrace()[2].getClassName();
		return className.substring(className.lastIndexOf('.') + 1);
	}
}

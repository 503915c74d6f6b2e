/*
 * Static wrapper over one private SharedPreferences file, "car_set2". The set overloads write a
 * single key and commit it; the get overloads read a key with a default. The overload is chosen by
 * the static type of the value or default, so a key must be read with the same type it was written
 * with. A key written as long, such as "backRunTime", must be read with a long default like 0L;
 * otherwise SharedPreferences throws ClassCastException.
 */
package com.solrirel.myyaya.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class CarSet {
	/**
	 * No instances; every member is static.
	 */
	private CarSet() {
	}

	public static void set(final Context cxt, String key, String value) {
		SharedPreferences settings = cxt.getSharedPreferences("car_set2",
				Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(key, value);
		// commit writes synchronously, so the value is on disk before set returns.
		edit.commit();
	}

	public static void set(final Context cxt, String key, double data) {
		SharedPreferences settings = cxt.getSharedPreferences("car_set2",
				Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		// The double is narrowed to float, so 0.1 is stored as the nearest float; reading it back
		// gives a float, not the original double.
		edit.putFloat(key, (float) data);
		edit.commit();
	}

	public static void set(final Context cxt, String key, long value) {
		SharedPreferences settings = cxt.getSharedPreferences("car_set2",
				Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public static void set(final Context cxt, String key, int value) {
		SharedPreferences settings = cxt.getSharedPreferences("car_set2",
				Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static void set(Context cxt, String key, boolean value) {
		SharedPreferences settings = cxt.getSharedPreferences("car_set2",
				Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static String get(final Context cxt, String key, String deValue) {
		SharedPreferences settings = cxt.getSharedPreferences("car_set2",
				Activity.MODE_PRIVATE);
		return settings.getString(key, deValue);
	}

	/**
	 * A literal such as 0.0 selects this overload, while a plain 0 selects the int one.
	 */
	public static float get(final Context cxt, String key, double deValue) {
		SharedPreferences settings = cxt.getSharedPreferences("car_set2",
				Activity.MODE_PRIVATE);
		return settings.getFloat(key, (float) deValue);
	}

	public static int get(final Context cxt, String key, int deValue) {
		SharedPreferences settings = cxt.getSharedPreferences("car_set2",
				Activity.MODE_PRIVATE);
		return settings.getInt(key, deValue);
	}
	
	/**
	 * Reached only with a long default such as 0L; a plain 0 picks the int overload, which throws
	 * for a long-stored key.
	 */
	public static long get(final Context cxt, String key, long deValue) {
		SharedPreferences settings = cxt.getSharedPreferences("car_set2",
				Activity.MODE_PRIVATE);
		return settings.getLong(key, deValue);
	}

	public static boolean get(final Context cxt, String key, boolean deValue) {
		SharedPreferences settings = cxt.getSharedPreferences("car_set2",
				Activity.MODE_PRIVATE);
		return settings.getBoolean(key, deValue);
	}

}

/*
 * Stores and reads strings in one private SharedPreferences file, named when getInstance is
 * called.
 */
package com.obronia.btc.u;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the SharedPreferences of the given name.
 */
public class SpUtils {
	private final SharedPreferences sp;

	private SpUtils(SharedPreferences sp) {
		this.sp = sp;
	}

	public static SpUtils getInstance(Context context, String name) {
		return new SpUtils(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public void put(String key, String value) {
		// apply writes to disk in the background, but getString sees the new value at once.
		sp.edit().putString(key, value).apply();
	}

	public String getString(String key) {
		// A missing key reads as "".
		return sp.getString(key, "");
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}
}

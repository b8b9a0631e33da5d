/*
 * Static access to the mlgj preferences file; the Context is passed on each call rather than
 * stored. The short getString overload defaults to an empty string, the short getBoolean overload
 * defaults to false, and every put commits synchronously.
 */
package com.sellenex.lfgj.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 静态的SharedPreferences工具，与SharePreferenceUtil共用 mlgj 文件
 */
public class SharedPreUtils {

	private static SharedPreferences sp(Context context) {
		// Looked up on every call; the framework returns the same SharedPreferences object for a
		// given name within one process.
		return context.getSharedPreferences("mlgj", Context.MODE_PRIVATE);
	}

	public static String getString(String key, Context context) {
		return getString(key, "", context);
	}

	public static String getString(String key, String defValue, Context context) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(String key, String value, Context context) {
		sp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, Context context) {
		return getBoolean(key, false, context);
	}

	public static boolean getBoolean(String key, boolean defValue, Context context) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value, Context context) {
		sp(context).edit().putBoolean(key, value).commit();
	}
}

/*
 * Wraps one SharedPreferences file, opened in private mode, with typed getters and setters. Every
 * write uses commit, so it finishes synchronously before the setter returns, and the calling
 * thread waits for the disk write.
 */
package com.sellenex.lfgj.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装的SharedPreferences，默认文件为 mlgj
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context) {
		// The default file name is the same one SharedPreUtils uses, so values written through
		// either class are visible to both.
		this(context, "mlgj");
	}

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	public void deleteString(String key) {
		// Same as remove.
		remove(key);
	}

	public void clear() {
		// Clears every key in this file, including keys written through SharedPreUtils when the
		// file is mlgj.
		sp.edit().clear().commit();
	}
}

/*
 * Keeps one shared wrapper around the app's private SharedPreferences. get() creates it lazily
 * under the class lock, and onDestroy() drops it, so the next get() opens the file again by the
 * name BaseApp gives then.
 */
package cc.hj.android.labrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cc.hj.android.labrary.base.BaseApp;

/**
 * 应用的 SharedPreferences（名称取自 BaseApp.getPreferenceName()）
 */
public class PreferenceUtil {

	private static PreferenceUtil preferenceUtil;

	private SharedPreferences sp;

	private PreferenceUtil() {
		// The file is resolved once here, so a changed name takes effect only after onDestroy()
		// and a new get().
		sp = BaseApp.get().getSharedPreferences(BaseApp.getPreferenceName(), Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil get() {
		if (preferenceUtil == null) {
			preferenceUtil = new PreferenceUtil();
		}
		return preferenceUtil;
	}

	public static synchronized void onDestroy() {
		preferenceUtil = null;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/**
	 * As with SharedPreferences, reading a key stored under another type throws ClassCastException
	 * instead of returning the default.
	 */
	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setString(String key, String value) {
		// apply() updates memory at once and writes to disk in the background; each setter makes
		// its own edit, so several values are not saved together.
		sp.edit().putString(key, value).apply();
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public void setLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public void remove(String key) {
		sp.edit().remove(key).apply();
	}
}

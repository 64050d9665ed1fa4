/*
 * Reads and writes the default SharedPreferences, keeping the preferences object and one editor in
 * static fields after first use. Every put commits at once through the shared editor, and the
 * first Context passed decides which preferences are used.
 */
package com.elteren.app.lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsUtil {
	private static SharedPreferences.Editor editor;
	private static SharedPreferences prefs;

	/**
	 * Synchronized so concurrent first calls create one editor; later calls reuse it whatever
	 * context they pass.
	 */
	private static synchronized SharedPreferences.Editor getEditor(Context context) {
		if (editor == null) {
			editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		}
		return editor;
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static Boolean getBoolean(Context context, String key, Boolean defValue) {
		return Boolean.valueOf(getPrefs(context).getBoolean(key, defValue));
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	private static SharedPreferences getPrefs(Context context) {
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs;
	}

	public static void clearInt(Context context, String key, int unusedValue) {
		// Always stores 0 under key; the third argument is not read.
		getEditor(context).putInt(key, 0).commit();
	}

	public static void putLong(Context context, String key, long value) {
		getEditor(context).putLong(key, value).commit();
	}

	/**
	 * A null value fails on unboxing; getBoolean has the same rule for defValue.
	 */
	public static void putBoolean(Context context, String key, Boolean value) {
		getEditor(context).putBoolean(key, value.booleanValue()).commit();
	}

	public static void putString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}

}

package com.elteren.app.lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Caches one SharedPreferences and one shared Editor built from whichever context arrives first,
 * and later contexts are ignored. Every write commits synchronously on the calling thread.
 */
public final class PrefsUtil {
	private static SharedPreferences.Editor editor;
	private static SharedPreferences prefs;

	private static synchronized SharedPreferences.Editor getEditor(Context paramContext) {
		if (editor == null) {
			editor = PreferenceManager.getDefaultSharedPreferences(paramContext).edit();
		}
		return editor;
	}

	public static long getLong2(Context paramContext, String paramString, long paramLong) {
		return getPrefs(paramContext).getLong(paramString, paramLong);
	}

	/**
	 * The default is unboxed, so a null default throws.
	 */
	public static Boolean getBoolean2(Context paramContext, String paramString, Boolean paramBoolean) {
		return Boolean.valueOf(getPrefs(paramContext).getBoolean(paramString, paramBoolean));
	}

	public static String getString2(Context paramContext, String paramString1, String paramString2) {
		return getPrefs(paramContext).getString(paramString1, paramString2);
	}

	/**
	 * Both this and getEditor use the default preferences file, so reads see what the editor
	 * commits.
	 */
	private static SharedPreferences getPrefs(Context paramContext) {
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(paramContext);
		return prefs;
	}

	public static void clearInt(Context paramContext, String paramString, int paramInt) {
		getEditor(paramContext).putInt(paramString, 0).commit();
	}

	public static void putLong2(Context paramContext, String paramString, long paramLong) {
		getEditor(paramContext).putLong(paramString, paramLong).commit();
	}

	/**
	 * A null value throws on unboxing.
	 */
	public static void putBoolean2(Context paramContext, String paramString, Boolean paramBoolean) {
		getEditor(paramContext).putBoolean(paramString, paramBoolean.booleanValue()).commit();
	}

	public static void putString2(Context paramContext, String paramString1, String paramString2) {
		getEditor(paramContext).putString(paramString1, paramString2).commit();
	}

}

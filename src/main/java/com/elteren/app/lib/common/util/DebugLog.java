/*
 * Wraps android.util.Log with a global switch, on by default, and derives each tag from the
 * caller's class.
 */
package com.elteren.app.lib.common.util;

import android.util.Log;

public final class DebugLog {
	private static boolean debugEnabled = true;
	
	public static void setDebug(boolean debuggable) {
		DebugLog.debugEnabled = debuggable;
	}
	
	/**
	 * Any object that is not a Class recurses once with its class, so a String argument logs under
	 * the tag String; tagSource must not be null.
	 */
	private static String getTag(Object tagSource) {
		if(tagSource instanceof Class<?>){
			return ((Class<?>) tagSource).getSimpleName();
		} else {
			Class<?> clz = tagSource.getClass();
			return getTag(clz);
		}
	}
	
	public static void debug(Object tagSource, String msg) {
		if(debugEnabled){
			Log.d(getTag(tagSource), msg);
		}
	}
	
	public static void info(Object tagSource, String msg) {
		if(debugEnabled){
			Log.i(getTag(tagSource), msg);
		}
	}
}

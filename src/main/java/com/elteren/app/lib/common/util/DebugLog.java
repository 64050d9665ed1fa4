package com.elteren.app.lib.common.util;

import android.util.Log;

public final class DebugLog {
	private static boolean debugEnabled = true;
	
	public static void setDebug(boolean debuggable) {
		DebugLog.debugEnabled = debuggable;
	}
	
	/**
	 * A Class gives its own simple name and any other object gives its class's, so passing a
	 * String tag logs under "String".
	 */
	private static String getTag(Object obj) {
		if(obj instanceof Class<?>){
			return ((Class<?>) obj).getSimpleName();
		} else {
			Class<?> clz = obj.getClass();
			return getTag(clz);
		}
	}
	
	public static void debug(Object obj, String msg) {
		if(debugEnabled){
			Log.d(getTag(obj), msg);
		}
	}
	
	public static void info(Object obj, String msg) {
		if(debugEnabled){
			Log.i(getTag(obj), msg);
		}
	}
}

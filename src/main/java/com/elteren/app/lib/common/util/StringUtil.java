/*
 * Null-safe emptiness check as a static helper; the private constructor blocks any instance.
 */
package com.elteren.app.lib.common.util;

public final class StringUtil {
	private StringUtil() {
	}

	/**
	 * False for null and "".
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}

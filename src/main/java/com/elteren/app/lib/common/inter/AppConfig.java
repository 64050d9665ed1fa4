package com.elteren.app.lib.common.inter;

/**
 * Library settings.
 */
public class AppConfig {

	/**
	 * When true, caught exceptions print their stack traces.
	 */
	public static boolean debug = false;

	/**
	 * Probe page for PortalAuth.checkPortalStatus when no redirect host is stored: the app's own
	 * probe (Constants.PATH). It is plain http and, with no portal in the way, answers without a
	 * redirect, so the final URL equals this string; a portal redirects it to its login page.
	 */
	public static String defaultUrl = "http://apps.bdimg.com/favicon.ico";
}

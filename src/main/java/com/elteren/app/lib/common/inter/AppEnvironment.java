/*
 * Holds process-wide static settings: an app name, channel and ssid set through initEnv, a Context
 * that callers assign directly and others read through getContext, and a shared string cache.
 */
package com.elteren.app.lib.common.inter;

import android.content.Context;
import android.os.Handler;

import com.elteren.app.lib.common.util.StringUtil;

import java.util.HashMap;

public class AppEnvironment {
	public static String appName;
	public static String channel;
	public static String ssid;
	public static Context context;

	public static HashMap<String, String> cache = new HashMap<String, String>();

	public static Context getContext() {
		return context;
	}

	public static void initEnv(String appName, String ssid, String channel) {
		// Empty input becomes a single space for appName and ssid, but an empty string for
		// channel.
		AppEnvironment.appName = StringUtil.isNotEmpty(appName) ? appName : " ";
		AppEnvironment.channel = StringUtil.isNotEmpty(channel) ? channel : "";
		AppEnvironment.ssid = StringUtil.isNotEmpty(ssid) ? ssid : " ";
	}

	protected void notifyHandler(final Handler hHandler, String infoString, int what){};

	protected void notifyHandler(final Handler hHandler, String infoString, String magArg,
								 int what){};

}

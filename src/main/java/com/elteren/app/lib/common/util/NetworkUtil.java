/*
 * Answers two connectivity questions from ConnectivityManager: whether any network is connected,
 * and which of Wi-Fi or mobile is active.
 */
package com.elteren.app.lib.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class NetworkUtil {
	private static String TAG = "HttpNetUtil";

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan == null) {
			return false;
		}
		// One CONNECTED entry of any type is enough; a missing service or a null list yields
		// false.
		NetworkInfo[] networkInfos = conMan.getAllNetworkInfo();
		if (networkInfos != null) {
			for (int i = 0; i < networkInfos.length; i++) {
				if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public static int getNetworkType(Context context) {

		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi is checked first, so with both connected the result is the Wi-Fi constant; mobile
		// gives 2 and neither gives -1.
		if (wifiNetInfo != null && wifiNetInfo.getState() == NetworkInfo.State.CONNECTED) {
			// DebugLog derives its tag from the argument's class, so these lines log under String,
			// while Log.e below uses TAG itself.
			DebugLog.info(TAG, "Current net type:  WIFI.");
			return ConnectivityManager.TYPE_WIFI;
		}
		if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
			DebugLog.info(TAG, "Current net type:  MOBILE.");
			return 2;
		}
		Log.e(TAG, "Current net type:  NONE.");
		return -1;
	}

}

/*
 * Captures the Wi-Fi connection info once at construction and serves its IP address, BSSID and
 * SSID from that snapshot, so later network changes need a new instance.
 */
package com.elteren.app.lib.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiInfoHelper {
	private WifiManager wifiManager;
	private WifiInfo wifiInfo;

	static {
		WifiInfoHelper.class.getName();
	}

	public WifiInfoHelper(Context context) {
		new StringBuffer();
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();

	}

	public final int getIpAddress() {
		if (wifiInfo == null) {
			// 0 stands for no connection info; the string getters use the literal NULL for the
			// same case.
			return 0;
		} else {
			return wifiInfo.getIpAddress();
		}
	}

	public final String getBSSID() {
		if (wifiInfo == null) {
			return "NULL";
		} else {
			return wifiInfo.getBSSID();
		}
	}


	public final String getSSID() {
		if (wifiInfo == null) {
			return "NULL";
		} else {
			return wifiInfo.getSSID();
		}
	}

}

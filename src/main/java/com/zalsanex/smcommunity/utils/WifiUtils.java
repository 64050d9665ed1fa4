/*
 * Wraps the system WifiManager, taken from the application context so no Activity is held, and
 * reports whether Wi-Fi is enabled.
 */
package com.zalsanex.smcommunity.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * WiFi开关状态
 */
public class WifiUtils {

    private WifiManager wifiManager;

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * WiFi是否已打开
     */
    public boolean getWlanState() {
        return wifiManager.isWifiEnabled();
    }
}

/*
 * Answers connectivity questions from the system's active NetworkInfo. In all three checks, a
 * missing ConnectivityManager or no active network counts as disconnected. Only a connected
 * network counts, not one that is still connecting.
 */
package com.zalsanex.smcommunity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * 网络类型，name() 作为请求参数 connection 发给服务器
     */
    public enum NetState {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_UNKNOWN
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        // The value is read fresh on each call, so results follow changes in connectivity without
        // any listener.
        return cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否连着 WiFi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络类型
     */
    public static NetState getNetworkState(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NetState.NETWORK_NONE;
        }
        // Any other connected type, such as Ethernet or Bluetooth, maps to NETWORK_UNKNOWN.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetState.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetState.NETWORK_MOBILE;
            default:
                return NetState.NETWORK_UNKNOWN;
        }
    }
}

/*
 * A parcelable record of one Wi-Fi network, built from a scan result, from the current
 * connection's WifiInfo, or from a Parcel. Both system constructors pass the SSID through
 * normalizeSsid. Of the two, the scan constructor alone fills capabilities and derives security
 * from them, and the WifiInfo constructor alone sets networkId. writeToParcel and readFromParcel
 * must keep the same field order, because the Parcel stores values without names.
 */
package com.zalsanex.smcommunity.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个WiFi热点。ssid 从不为 null，且已去掉系统加的引号；系统的 "&lt;unknown ssid&gt;" 变为
 * "unknown ssid"。
 */
public class AccessPoint implements Parcelable {

    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    /**
     * Starts empty, not null, so an instance made with the no-argument constructor also keeps the
     * never-null rule for ssid.
     */
    public String ssid = "";
    public String bssid;
    // 扫描结果里的加密描述，如 "[WPA2-PSK-CCMP][ESS]"
    public String capabilities;
    public int security = SECURITY_NONE;
    // 信号强度 dBm
    public int level;
    // 已保存网络的id，-1 表示未保存
    public int networkId = -1;
    // WPA/WPA2 的密码，仅在连接加密热点时需要
    public String password;

    public AccessPoint() {
    }

    public AccessPoint(ScanResult result) {
        ssid = normalizeSsid(result.SSID);
        bssid = result.BSSID;
        capabilities = result.capabilities;
        security = getSecurity(result.capabilities);
        level = result.level;
    }

    public AccessPoint(WifiInfo info) {
        ssid = normalizeSsid(info.getSSID());
        bssid = info.getBSSID();
        // WifiInfo carries no capabilities, so security stays SECURITY_NONE whatever the network
        // really uses.
        level = info.getRssi();
        networkId = info.getNetworkId();
    }

    protected AccessPoint(Parcel in) {
        readFromParcel(in);
    }

    /**
     * WifiInfo 的 SSID 在 UTF-8 名称外带引号；拿不到名称时是不带引号的 "&lt;unknown ssid&gt;"，
     * 这里去掉尖括号，界面按 "unknown ssid" 判断。
     */
    public static String normalizeSsid(String raw) {
        if (raw == null) {
            return "";
        }
        // Example: a raw value of "Home" wrapped in quotes becomes Home. The length check keeps a
        // lone quote character, which both starts and ends with a quote, from reaching
        // substring(1, 0), which would throw.
        if (raw.length() >= 2 && raw.startsWith("\"") && raw.endsWith("\"")) {
            return raw.substring(1, raw.length() - 1);
        }
        if (raw.length() >= 2 && raw.startsWith("<") && raw.endsWith(">")) {
            return raw.substring(1, raw.length() - 1);
        }
        return raw;
    }

    public static int getSecurity(String capabilities) {
        if (capabilities == null) {
            return SECURITY_NONE;
        }
        // The order of checks decides mixed strings: one naming both WEP and PSK counts as WEP,
        // "[WPA2-PSK-CCMP][ESS]" is PSK, and a bare "[ESS]" is open.
        if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeString(capabilities);
        dest.writeInt(security);
        dest.writeInt(level);
        dest.writeInt(networkId);
        dest.writeString(password);
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Used for the in/out connect call.
     */
    public void readFromParcel(Parcel in) {
        String s = in.readString();
        // A null read back becomes an empty string, so ssid stays non-null after unparceling too.
        ssid = s != null ? s : "";
        bssid = in.readString();
        capabilities = in.readString();
        security = in.readInt();
        level = in.readInt();
        networkId = in.readInt();
        password = in.readString();
    }

    public static final Creator<AccessPoint> CREATOR = new Creator<AccessPoint>() {
        @Override
        public AccessPoint createFromParcel(Parcel in) {
            return new AccessPoint(in);
        }

        @Override
        public AccessPoint[] newArray(int size) {
            return new AccessPoint[size];
        }
    };

    @Override
    public String toString() {
        return "AccessPoint{ssid=" + ssid + ", bssid=" + bssid + ", security=" + security
                + ", level=" + level + ", networkId=" + networkId + "}";
    }
}

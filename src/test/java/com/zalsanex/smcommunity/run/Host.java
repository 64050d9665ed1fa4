package com.zalsanex.smcommunity.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's radios as the platform reports them, set through Robolectric: the location fix (with
 * the city the location service names), the Wi-Fi networks in range, joining and leaving a network,
 * and Wi-Fi switched off. Each change is broadcast as Android does. The phone's address on a Wi-Fi
 * network is 127.0.0.1, where the stub portal sees it.
 */
public final class Host {

    private Host() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static WifiManager wifi() {
        return app().getSystemService(WifiManager.class);
    }

    /** The network location fix in 东莞 (lat 23.02, lng 113.75), named city by the location service. */
    public static void at(String city) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.02);
        fix.setLongitude(113.75);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("city", city);
        fix.setExtras(extras);
        LocationManager manager = app().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** A scan finds these open networks. */
    public static void inRange(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            r.BSSID = bssid(ssid);
            r.capabilities = "[ESS]";
            r.level = -50;
            results.add(r);
        }
        shadowOf(wifi()).setScanResults(results);
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /** Wi-Fi is connected to ssid, with an address. */
    public static void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid(ssid));
        shadowOf(info).setNetworkId(0);
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(wifi()).setConnectionInfo(info);
        network(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI);
    }

    /** Wi-Fi lost its network; the phone is on mobile data. */
    public static void drop() {
        shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
        network(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE);
    }

    /** Wi-Fi is switched off; the phone is on mobile data. */
    public static void off() {
        wifi().setWifiEnabled(false);
        drop();
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
    }

    private static void network(NetworkInfo.DetailedState wifiState, int active) {
        boolean connected = wifiState == NetworkInfo.DetailedState.CONNECTED;
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifiState, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setActiveNetworkInfo(active == ConnectivityManager.TYPE_WIFI ? wifiInfo
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiInfo));
    }

    private static String bssid(String ssid) {
        return String.format("a8:58:40:1c:%02x:%02x", (ssid.hashCode() >> 8) & 0xff, ssid.hashCode() & 0xff);
    }
}

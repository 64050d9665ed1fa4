/*
 * Runs a long-lived Wi-Fi control service. A broadcast receiver registered in onCreate turns
 * system Wi-Fi broadcasts into a WifiState int kept in mState, and into scan lists, signal
 * strength and authentication errors. These are pushed to every registered IFWServiceCallback.
 * Bound clients use the IFWService binder to connect, disconnect, scan, switch Wi-Fi, forget saved
 * networks, and read the list, state and current network. readState, readScanList and readCurrent
 * serve both the binder methods and the receiver, so queries and pushes report the same view.
 * Binder methods run on binder threads while the receiver runs on the main thread, hence the
 * volatile state and synchronized notifiers.
 */
package com.zalsanex.smcommunity.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zalsanex.smcommunity.utils.LogUtils;
import com.zalsanex.smcommunity.wifi.AccessPoint;
import com.zalsanex.smcommunity.wifi.WifiState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * WiFi控制服务：扫描列表、连接状态、连接/断开/忽略网络，状态变化通过 IFWServiceCallback 通知客户端。
 * Started with action "com.zalsanex.wifi.service" and bound by FWManager.
 */
public class FWService extends Service {

    private static final String TAG = "FWService";
    public static final String ACTION = "com.zalsanex.wifi.service";

    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;
    /**
     * Tracks client callbacks across processes and drops any whose process dies. kill() in
     * onDestroy releases them all.
     */
    private final RemoteCallbackList<IFWServiceCallback> mCallbacks = new RemoteCallbackList<>();
    // 当前状态(WifiState 的 int 值)，由广播和 checkState 更新
    private volatile int mState = WifiState.DISCONNECTED.toInt();
    // 最近一次 connect 的热点，认证失败时在拿不到当前网络时上报它
    private AccessPoint mConnectingAp;

    @Override
    public void onCreate() {
        super.onCreate();
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read once up front so getState has a real value before the first broadcast arrives.
        mState = readState(null);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(mWifiReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务常驻；由 MainApplication 以 ACTION 启动，其余工作都经绑定完成
        if (intent != null && ACTION.equals(intent.getAction())) {
            LogUtils.d(TAG, "started: " + ACTION);
        }
        // START_STICKY lets the system restart the service after killing it, and the restart may
        // deliver a null intent. That is why the intent is null-checked above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mWifiReceiver);
        mCallbacks.kill();
        super.onDestroy();
    }

    /**
     * Every bind returns this one binder instance, so all clients share the same service state.
     */
    private final IFWService.Stub mBinder = new IFWService.Stub() {

        @Override
        public void connect(AccessPoint ap) throws RemoteException {
            if (ap == null) {
                return;
            }
            int networkId = ap.networkId;
            // A networkId of -1 means the caller knows of no saved network. Look one up by SSID
            // before creating a configuration.
            if (networkId == -1) {
                networkId = findConfiguredNetwork(ap.ssid);
            }
            if (networkId == -1) {
                WifiConfiguration config = new WifiConfiguration();
                // WifiConfiguration takes the SSID and a PSK passphrase wrapped in double quotes.
                // For example, ssid Home becomes "Home" with the quotes included.
                config.SSID = "\"" + ap.ssid + "\"";
                if (ap.security == AccessPoint.SECURITY_NONE) {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                } else if (ap.security == AccessPoint.SECURITY_PSK && ap.password != null && ap.password.length() > 0) {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    config.preSharedKey = "\"" + ap.password + "\"";
                } else {
                    // 没有保存过的加密网络且没有密码，无法连接
                    LogUtils.w(TAG, "connect: no configuration for " + ap);
                    return;
                }
                // addNetwork reports failure as -1. In that case nothing is enabled and the client
                // gets no callback.
                networkId = mWifiManager.addNetwork(config);
                if (networkId == -1) {
                    LogUtils.w(TAG, "connect: addNetwork failed for " + ap);
                    return;
                }
            }
            // connect 是 inout 调用，写回的 networkId 客户端可见
            ap.networkId = networkId;
            // Remembered so an authentication error can still name this network when the current
            // connection info names none.
            mConnectingAp = ap;
            // Passing true disables the other saved networks, so the system tries only this one.
            // reconnect then starts the attempt, and the result comes back through broadcasts.
            mWifiManager.enableNetwork(networkId, true);
            mWifiManager.reconnect();
        }

        @Override
        public void disconnect() throws RemoteException {
            mWifiManager.disconnect();
        }

        @Override
        public void scan() throws RemoteException {
            mWifiManager.startScan();
        }

        @Override
        public void checkState() throws RemoteException {
            // Unlike updateState, this notifies even when the state has not changed, so a client
            // can force a fresh onStateChanged(state, previous).
            int previous = mState;
            mState = readState(null);
            notifyStateChanged(mState, previous);
        }

        @Override
        public boolean setEnabled(boolean enabled) throws RemoteException {
            // The return value only says whether the request was accepted. The resulting state
            // arrives later through WIFI_STATE_CHANGED_ACTION.
            return mWifiManager.setWifiEnabled(enabled);
        }

        @Override
        public List<AccessPoint> getList() throws RemoteException {
            // Read from WifiManager on every call rather than from a cache.
            return readScanList();
        }

        @Override
        public int getState() throws RemoteException {
            // Returns the cached value kept by the receiver and checkState. Wi-Fi is not queried
            // here.
            return mState;
        }

        @Override
        public AccessPoint getCurrent() throws RemoteException {
            return readCurrent();
        }

        @Override
        public boolean isEnabled() throws RemoteException {
            return mWifiManager.isWifiEnabled();
        }

        @Override
        public void ignore(String ssid) throws RemoteException {
            List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
            if (configs == null || ssid == null) {
                return;
            }
            boolean removed = false;
            // Every saved configuration with this SSID is removed, not just the first. removed is
            // true if any removal succeeded.
            for (WifiConfiguration config : configs) {
                if (ssid.equals(AccessPoint.normalizeSsid(config.SSID))) {
                    removed |= mWifiManager.removeNetwork(config.networkId);
                }
            }
            if (removed) {
                // API 26 以下需要保存才会持久化
                mWifiManager.saveConfiguration();
            }
        }

        @Override
        public void registerCallback(IFWServiceCallback callback) throws RemoteException {
            // A null callback is ignored, so the list holds only real clients.
            if (callback != null) {
                mCallbacks.register(callback);
            }
        }

        @Override
        public void unregisterCallback(IFWServiceCallback callback) throws RemoteException {
            if (callback != null) {
                mCallbacks.unregister(callback);
            }
        }
    };

    private final BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra reads as WIFI_STATE_UNKNOWN, which leaves the current state
                // untouched.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    // Enabled does not mean connected, so the full state is read again.
                    updateState(readState(null));
                } else if (wifiState != WifiManager.WIFI_STATE_UNKNOWN) {
                    // 关闭中、已关闭、打开中都还不能用
                    updateState(WifiState.DISABLED.toInt());
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // The NetworkInfo extra may be missing. readState then falls back to
                // ConnectivityManager and the supplicant.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                updateState(readState(info));
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                notifyListChanged(readScanList());
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                // A missing extra reaches clients as -200.
                notifyRssiChanged(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200));
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // Only ERROR_AUTHENTICATING is acted on. Other supplicant changes and a missing
                // extra, read as 0, are ignored.
                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                if (error == WifiManager.ERROR_AUTHENTICATING) {
                    AccessPoint ap = readCurrent();
                    // If connect was never called and no current network is known, clients receive
                    // null. It travels as the 0 flag in the callback parcel.
                    notifyAuthError(ap != null ? ap : mConnectingAp);
                }
            }
        }
    };

    /**
     * Current state from the given NetworkInfo, or, when it is null, from ConnectivityManager's
     * Wi-Fi entry (falling back to the supplicant state). Wi-Fi switched off is DISABLED.
     */
    private int readState(NetworkInfo info) {
        // Wi-Fi being off wins over any connection info that may still be around.
        if (!mWifiManager.isWifiEnabled()) {
            return WifiState.DISABLED.toInt();
        }
        NetworkInfo.DetailedState detailed = null;
        if (info == null && mConnectivityManager != null) {
            info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        if (info != null) {
            detailed = info.getDetailedState();
        } else {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // With no NetworkInfo available, the supplicant state is mapped to a DetailedState
                // instead.
                detailed = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
            }
        }
        if (detailed == null) {
            return WifiState.DISCONNECTED.toInt();
        }
        // The detailed state is folded into four values. For example, AUTHENTICATING becomes
        // CONNECTING. Every state not listed, such as SCANNING, FAILED or IDLE, counts as
        // DISCONNECTED.
        switch (detailed) {
            case CONNECTED:
                return WifiState.CONNECTED.toInt();
            case OBTAINING_IPADDR:
                return WifiState.CONNECTING_IPADDR.toInt();
            case CONNECTING:
            case AUTHENTICATING:
            case VERIFYING_POOR_LINK:
            case CAPTIVE_PORTAL_CHECK:
                return WifiState.CONNECTING.toInt();
            default:
                return WifiState.DISCONNECTED.toInt();
        }
    }

    /**
     * Notifies only on a real change. Two NETWORK_STATE_CHANGED broadcasts that both read
     * CONNECTED produce one onStateChanged.
     */
    private void updateState(int state) {
        int previous = mState;
        if (state != previous) {
            mState = state;
            notifyStateChanged(state, previous);
        }
    }

    /**
     * Scan results as access points: one per SSID, the strongest signal kept; hidden networks
     * (empty SSID) are left out.
     */
    private List<AccessPoint> readScanList() {
        // Keyed by SSID in first-seen order. Replacing a value with put keeps its position. Scans
        // A at -70, B at -60, then A at -50 give [A at -50, B at -60].
        LinkedHashMap<String, AccessPoint> map = new LinkedHashMap<>();
        // 没有定位权限时系统返回空列表
        List<ScanResult> results = mWifiManager.getScanResults();
        // A null result yields an empty list, never null.
        if (results != null) {
            for (ScanResult result : results) {
                AccessPoint ap = new AccessPoint(result);
                if (ap.ssid.length() == 0) {
                    continue;
                }
                AccessPoint old = map.get(ap.ssid);
                if (old == null || ap.level > old.level) {
                    map.put(ap.ssid, ap);
                }
            }
        }
        return new ArrayList<>(map.values());
    }

    /**
     * The network Wi-Fi is on or joining, or null when Wi-Fi is off or the connection info names
     * no network.
     */
    private AccessPoint readCurrent() {
        if (!mWifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        AccessPoint ap = new AccessPoint(info);
        // An empty SSID or "unknown ssid" counts as unnamed. Null is returned only when the
        // network id is -1, the BSSID is null and there is no name, all three at once.
        boolean named = ap.ssid.length() > 0 && !"unknown ssid".equals(ap.ssid);
        if (info.getNetworkId() == -1 && info.getBSSID() == null && !named) {
            return null;
        }
        // 加密方式取自同名的扫描结果
        for (AccessPoint scanned : readScanList()) {
            if (scanned.ssid.equals(ap.ssid)) {
                ap.capabilities = scanned.capabilities;
                ap.security = scanned.security;
                break;
            }
        }
        return ap;
    }

    /**
     * Returns the first saved network whose normalized SSID equals ssid, or -1 if none match. ssid
     * must not be null.
     */
    private int findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (ssid.equals(AccessPoint.normalizeSsid(config.SSID))) {
                    return config.networkId;
                }
            }
        }
        return -1;
    }

    // RemoteCallbackList allows one broadcast at a time, so the notifiers are synchronized.
    private synchronized void notifyStateChanged(int state, int previous) {
        // beginBroadcast snapshots the current callbacks and returns how many there are. The
        // RemoteException catch inside the loop guarantees finishBroadcast is reached, which the
        // next broadcast depends on.
        int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).onStateChanged(state, previous);
            } catch (RemoteException e) {
                // 客户端已死，RemoteCallbackList 会自行移除
            }
        }
        mCallbacks.finishBroadcast();
    }

    private synchronized void notifyRssiChanged(int rssi) {
        // Same pattern as notifyStateChanged. A failing client is skipped without stopping the
        // others.
        int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).onRSSIChanged(rssi);
            } catch (RemoteException e) {
            }
        }
        mCallbacks.finishBroadcast();
    }

    private synchronized void notifyAuthError(AccessPoint ap) {
        // ap may be null. The callback proxy encodes that as a 0 flag.
        int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).onAuthError(ap);
            } catch (RemoteException e) {
            }
        }
        mCallbacks.finishBroadcast();
    }

    private synchronized void notifyListChanged(List<AccessPoint> list) {
        // The same list object is parcelled separately for each client.
        int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).onListChanged(list);
            } catch (RemoteException e) {
            }
        }
        mCallbacks.finishBroadcast();
    }
}

/*
 * Client side of the WiFi service: a process-wide singleton that binds FWService, forwards queries
 * and connect requests over the IFWService binder, and passes service callbacks on to registered
 * WifiObservers. bindService must be called before any query can reach the service. mService
 * becomes non-null only after the callback is registered in onServiceConnected, and it returns to
 * null on disconnect. Each callback is posted to a main-thread Handler and delivered to a snapshot
 * of the observer list, and that list is guarded by synchronizing on mObservers.
 */
package com.zalsanex.smcommunity.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.zalsanex.smcommunity.service.FWService;
import com.zalsanex.smcommunity.service.IFWService;
import com.zalsanex.smcommunity.service.IFWServiceCallback;
import com.zalsanex.smcommunity.wifi.AccessPoint;
import com.zalsanex.smcommunity.wifi.WifiState;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi服务的客户端(单例)：绑定 FWService，转发查询和连接请求，并把服务的回调在主线程分发给观察者。
 * Until the service is bound, getCurrent() is null, getState() is DISCONNECTED and getList() is
 * empty.
 */
public class FWManager {

    private static final String TAG = "FWManager";
    private static FWManager sInstance;

    /**
     * This is null whenever the service is not usable. Each query reads it once into a local, so
     * the null check and the remote call use the same reference even if a disconnect clears the
     * field in between.
     */
    private IFWService mService;
    private final List<WifiObserver> mObservers = new ArrayList<>();
    /**
     * The Handler is bound to the main looper when the instance is built, so callbacks reach the
     * main thread whichever thread created the instance.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private FWManager() {
    }

    /**
     * Creates the instance; the service is bound separately by bindService.
     */
    public static synchronized void init(Context context) {
        // Repeated calls keep the first instance.
        if (sInstance == null) {
            sInstance = new FWManager();
        }
    }

    /**
     * Never null: called before init (another process, tests) it makes the instance, which stays
     * unbound until bindService is called.
     */
    public static synchronized FWManager getInstance() {
        if (sInstance == null) {
            sInstance = new FWManager();
        }
        return sInstance;
    }

    /**
     * Binds FWService; once connected the manager registers its callback with the service.
     */
    public void bindService(Context context) {
        Intent intent = new Intent(context, FWService.class);
        intent.setAction(FWService.ACTION);
        // BIND_AUTO_CREATE starts the service if it is not running. The connection arrives later,
        // so queries made right after this call still get the unbound defaults.
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IFWService service = IFWService.Stub.asInterface(binder);
            // asInterface returns null for a null binder, and in that case the manager stays
            // unbound.
            if (service == null) {
                return;
            }
            try {
                service.registerCallback(mCallback);
                // The field is set only after registration succeeds, so a RemoteException leaves
                // the manager unbound and returning defaults.
                mService = service;
            } catch (RemoteException e) {
                LogUtils.e(TAG, "registerCallback", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * Service callbacks may arrive on a binder thread; observers touch views, so each call is
     * posted to the main thread.
     */
    private final IFWServiceCallback.Stub mCallback = new IFWServiceCallback.Stub() {
        @Override
        public void onStateChanged(final int state, final int previous) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    WifiState newState = WifiState.valueOf(state);
                    WifiState oldState = WifiState.valueOf(previous);
                    for (WifiObserver observer : copyObservers()) {
                        observer.onStateChanged(newState, oldState);
                    }
                }
            });
        }

        @Override
        public void onRSSIChanged(final int rssi) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WifiObserver observer : copyObservers()) {
                        observer.onRSSIChanged(rssi);
                    }
                }
            });
        }

        @Override
        public void onAuthError(final AccessPoint ap) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WifiObserver observer : copyObservers()) {
                        observer.onAuthError(ap);
                    }
                }
            });
        }

        @Override
        public void onListChanged(final List<AccessPoint> list) {
            // A null list from the service is replaced by an empty one, so observers never receive
            // null.
            final List<AccessPoint> newList = list != null ? list : new ArrayList<AccessPoint>();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WifiObserver observer : copyObservers()) {
                        observer.onListChanged(newList);
                    }
                }
            });
        }
    };

    // 观察者可能在回调里移除自己，所以遍历副本
    private List<WifiObserver> copyObservers() {
        synchronized (mObservers) {
            return new ArrayList<>(mObservers);
        }
    }

    public void addWifiObserver(WifiObserver observer) {
        synchronized (mObservers) {
            // Null observers and ones already registered are ignored, so each observer is notified
            // once per event.
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void removeWifiObserver(WifiObserver observer) {
        synchronized (mObservers) {
            // Removing an observer that is not registered does nothing.
            mObservers.remove(observer);
        }
    }

    /**
     * 当前连接(或正在连接)的热点，没有时为 null
     */
    public AccessPoint getCurrent() {
        IFWService service = mService;
        if (service == null) {
            return null;
        }
        try {
            return service.getCurrent();
        } catch (RemoteException e) {
            LogUtils.e(TAG, "getCurrent", e);
            return null;
        }
    }

    public WifiState getState() {
        IFWService service = mService;
        if (service == null) {
            // An unbound manager and a failed call both report DISCONNECTED, so callers cannot
            // tell either apart from a real disconnection.
            return WifiState.DISCONNECTED;
        }
        try {
            return WifiState.valueOf(service.getState());
        } catch (RemoteException e) {
            LogUtils.e(TAG, "getState", e);
            return WifiState.DISCONNECTED;
        }
    }

    /**
     * 扫描到的热点列表，从不为 null
     */
    public List<AccessPoint> getList() {
        IFWService service = mService;
        List<AccessPoint> list = null;
        if (service != null) {
            try {
                list = service.getList();
            } catch (RemoteException e) {
                LogUtils.e(TAG, "getList", e);
            }
        }
        // An empty list is returned when the manager is unbound, when the service returns null, or
        // when the call throws.
        return list != null ? list : new ArrayList<AccessPoint>();
    }

    public void connect(AccessPoint ap) {
        IFWService service = mService;
        // A connect request made while unbound is only logged; it is dropped and not queued for
        // later.
        if (service == null) {
            LogUtils.w(TAG, "connect: service not bound");
            return;
        }
        try {
            service.connect(ap);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "connect", e);
        }
    }

    /**
     * WiFi状态的观察者，回调都在主线程
     */
    public interface WifiObserver {
        void onStateChanged(WifiState state, WifiState previousState);

        void onRSSIChanged(int rssi);

        void onAuthError(AccessPoint ap);

        void onListChanged(List<AccessPoint> newList);
    }
}

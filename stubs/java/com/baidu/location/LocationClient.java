/*
 * Stand-in for the Baidu Location SDK (vendor binary, not on Maven Central): instead of Baidu's
 * location service it reports what the platform's LocationManager knows. start() delivers one
 * result to the registered listeners on the main looper: the newest last-known location of the
 * enabled providers (coordinates as the platform gives them; the city from the Location's extras
 * string "city" when an address was asked for), or a failed result (TypeServerError) when there
 * is none or location permission is missing. Periodic updates (scanSpan) are not repeated.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void start() {
        mStarted = true;
        mMainHandler.removeCallbacks(mDeliver);
        mMainHandler.post(mDeliver);
    }

    public void stop() {
        mStarted = false;
        mMainHandler.removeCallbacks(mDeliver);
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    if (LocationManager.GPS_PROVIDER.equals(provider) && !mOption.openGps) {
                        continue;
                    }
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            result.setLocType(BDLocation.TypeServerError);
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        Bundle extras = best.getExtras();
        if (mOption.isNeedAddress && extras != null) {
            result.setCity(extras.getString("city"));
        }
        return result;
    }
}

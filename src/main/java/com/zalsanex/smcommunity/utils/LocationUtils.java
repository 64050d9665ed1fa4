package com.zalsanex.smcommunity.utils;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalsanex.smcommunity.configs.MainApplication;

/**
 * 百度定位：创建后立即定位一次。
 * A fix is stored in MainApplication (location, and the city when known) and what=0 is sent to
 * MainApplication.locationHandler; a failed fix sends what=167 there. The handler is the one
 * MainActivity registers, so nothing is sent before it exists.
 */
public class LocationUtils {

    private static final String TAG = "LocationUtils";
    public static final int MSG_LOCATION_SUCCESS = 0;
    public static final int MSG_LOCATION_FAILED = 167;

    // Page that asked for the location (MainApplication.MAP_PAGER).
    private final int mType;
    private final LocationClient mLocationClient;

    public LocationUtils(Context context, int type) {
        mType = type;
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        option.setCoorType("bd09ll");//百度经纬度坐标，使用时用CoordTransformUtil转换
        option.setScanSpan(0);//只定位一次
        option.setIsNeedAddress(true);//需要城市名
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new MyLocationListener());
        mLocationClient.start();
    }

    /**
     * 定位监听
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mLocationClient.stop();
            MainApplication app = MainApplication.get();
            int locType = location.getLocType();
            Handler handler = app.locationHandler;
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                LogUtils.d(TAG, "定位成功:" + location.getLatitude() + "," + location.getLongitude()
                        + " " + location.getCity());
                app.setLocation(location);
                if (!StringUtils.isEmpty(location.getCity())) {
                    app.setCurrentCity(location.getCity());
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_LOCATION_SUCCESS);
                }
            } else {
                LogUtils.d(TAG, "定位失败:" + locType);
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_LOCATION_FAILED);
                }
            }
        }
    }
}

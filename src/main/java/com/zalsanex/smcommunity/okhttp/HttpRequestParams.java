/*
 * Collects per-request metadata (timestamp, version, device model, network type, device id and,
 * when a location is known, WGS84 coordinates) into static fields shared by every instance, so
 * each new instance overwrites what earlier ones set. The constructor fills all of them and
 * records through setIsLocate whether coordinates were accepted; initLocation refreshes only the
 * id and coordinates. Coordinates are kept only when the current city equals one fixed city name
 * and are otherwise set to empty strings; if no location exists, the coordinate fields keep their
 * previous values.
 */
package com.zalsanex.smcommunity.okhttp;

import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.utils.CoordTransformUtil;
import com.zalsanex.smcommunity.utils.DeviceUtils;
import com.zalsanex.smcommunity.utils.NetUtils;
import com.zalsanex.smcommunity.utils.StringUtils;

import java.io.Serializable;

public class HttpRequestParams implements Serializable {
    public static String ts;
    public static String longitude;
    public static String latitude;
    public static String location;
    public static String version;
    public static String deviceModel;
    public static String connection;
    public static String uuid;
    /**
     * Per instance, unlike the static fields above it, so each instance remembers the location it
     * read.
     */
    public BDLocation bdLocation;

    public HttpRequestParams() {
        // 系统当前时间 毫秒
        ts = ""+System.currentTimeMillis();
        // 版本号
        version = "1.0.1";
        // 获取设备型号
        deviceModel = Build.MODEL;
        // 获取网络类型
        connection = NetUtils.getNetworkState(MainApplication.myContext).name();

        // 用户识别号
        uuid = DeviceUtils.createUUID(MainApplication.myContext);

        // 经纬度

        bdLocation = MainApplication.get().getLocation();
        if (bdLocation != null) {
            // Converts from BD09 to WGS84 before storing; the stored strings hold the converted
            // values, not the raw ones.
            LatLng latLng = CoordTransformUtil.BD09ToWGS84(bdLocation.getLatitude(), bdLocation.getLongitude());
            if (MainApplication.get().getLocation()!= null && !StringUtils.isEmpty(MainApplication.get().getCurrentCity()) && MainApplication.get().getCurrentCity().equals("东莞市")) {
                MainApplication.get().setIsLocate(true);
                longitude = String.valueOf(latLng.longitude);
                latitude = String.valueOf(latLng.latitude);
                // Latitude comes first, for example latitude 23.02 and longitude 113.75 give
                // "(23.02,113.75)".
                location = "("+String.valueOf(latLng.latitude)+","+String.valueOf(latLng.longitude)+")";
            } else {
                MainApplication.get().setIsLocate(false);
                longitude = "";
                latitude = "";
                location = "";
            }
        }
    }

    /**
     * Unlike the constructor, this leaves ts, version, deviceModel and connection untouched and
     * never calls setIsLocate.
     */
    public void initLocation() {
        // 用户识别号
        uuid = DeviceUtils.createUUID(MainApplication.myContext);
        // 经纬度

        bdLocation = MainApplication.get().getLocation();
        if (bdLocation != null) {
            LatLng latLng = CoordTransformUtil.BD09ToWGS84(bdLocation.getLatitude(), bdLocation.getLongitude());
            if (MainApplication.get().getLocation()!= null && !StringUtils.isEmpty(MainApplication.get().getCurrentCity()) && MainApplication.get().getCurrentCity().equals("东莞市")) {
                longitude = String.valueOf(latLng.longitude);
                latitude = String.valueOf(latLng.latitude);
                location = "("+String.valueOf(latLng.latitude)+","+String.valueOf(latLng.longitude)+")";
            } else {
                longitude = "";
                latitude = "";
                location = "";
            }
        }
    }
}

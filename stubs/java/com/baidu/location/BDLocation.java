/*
 * Stand-in for the Baidu Location SDK (vendor binary, not on Maven Central): one location result.
 * getLocType() says whether it is a fix (TypeGpsLocation, TypeNetWorkLocation) or a failure
 * (TypeServerError, with latitude/longitude 0 and no city).
 */
package com.baidu.location;

public class BDLocation {

    /** Fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** Fix from the network (or another non-GPS) provider. */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be obtained (no provider had a location, or permission is missing). */
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private String city;

    public BDLocation() {
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * City name, e.g. "东莞市"; null when not known.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude
                + ", longitude=" + longitude + ", city=" + city + "}";
    }
}

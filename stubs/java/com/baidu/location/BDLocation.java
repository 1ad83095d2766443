/*
 * Stand-in for com.baidu.location.BDLocation of the Baidu Location SDK (not served by any
 * registry): one location fix.
 */
package com.baidu.location;

/**
 * 定位结果。
 */
public class BDLocation {

    private double mLatitude;
    private double mLongitude;
    private float mRadius;
    private String mAddrStr;
    private String mCity;

    public BDLocation() {
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public void setAddrStr(String addrStr) {
        mAddrStr = addrStr;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}

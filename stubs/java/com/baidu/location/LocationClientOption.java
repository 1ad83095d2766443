/*
 * Stand-in for com.baidu.location.LocationClientOption of the Baidu Location SDK (not served by
 * any registry). The options are kept; the stand-in client reads none of them but the address
 * flag.
 */
package com.baidu.location;

/**
 * 定位参数。
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private boolean mOpenGps;
    private boolean mIsNeedAddress;
    private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    private String mCoorType = "gcj02";
    private int mScanSpan;
    private boolean mNeedDeviceDirect;
    private String mAddrType;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public boolean isOpenGps() {
        return mOpenGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    /**
     * "all" asks for the address too, as setIsNeedAddress(true) does.
     */
    public void setAddrType(String addrType) {
        mAddrType = addrType;
        if ("all".equals(addrType)) {
            mIsNeedAddress = true;
        }
    }

    public String getAddrType() {
        return mAddrType;
    }

    public boolean isNeedAddress() {
        return mIsNeedAddress;
    }

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public LocationMode getLocationMode() {
        return mLocationMode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public String getCoorType() {
        return mCoorType;
    }

    /** Interval between fixes in ms (0 = one fix). */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public int getScanSpan() {
        return mScanSpan;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        mNeedDeviceDirect = needDeviceDirect;
    }

    public boolean isNeedDeviceDirect() {
        return mNeedDeviceDirect;
    }
}

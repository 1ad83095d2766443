/*
 * Stand-in for com.baidu.mapapi.map.BitmapDescriptor of the Baidu Map SDK (not served by any
 * registry). It names the image of a marker by its resource id.
 */
package com.baidu.mapapi.map;

/**
 * 覆盖物图标。
 */
public class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /**
     * The drawable resource this icon was made from.
     */
    public int getResourceId() {
        return mResourceId;
    }
}

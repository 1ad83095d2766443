/*
 * Stand-in for com.baidu.mapapi.map.Marker of the Baidu Map SDK (not served by any registry).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注覆盖物。
 */
public final class Marker extends Overlay {

    LatLng mPosition;
    BitmapDescriptor mIcon;

    Marker() {
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}

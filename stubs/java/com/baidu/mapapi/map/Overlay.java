/*
 * Stand-in for com.baidu.mapapi.map.Overlay of the Baidu Map SDK (not served by any registry).
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * 地图覆盖物，可附带额外信息。
 */
public abstract class Overlay {

    int mZIndex;
    private Bundle mExtraInfo;

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public int getZIndex() {
        return mZIndex;
    }
}

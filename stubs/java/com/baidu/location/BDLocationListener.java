/*
 * Stand-in for com.baidu.location.BDLocationListener of the Baidu Location SDK (not served by any
 * registry).
 */
package com.baidu.location;

/**
 * 定位结果回调。
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}

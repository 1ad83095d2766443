/*
 * Stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu Map SDK (not served by any
 * registry).
 */
package com.baidu.mapapi.map;

/**
 * 覆盖物选项，由 BaiduMap.addOverlay 变成覆盖物。
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}

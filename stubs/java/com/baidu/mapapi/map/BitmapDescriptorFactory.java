/*
 * Stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory of the Baidu Map SDK (not served by
 * any registry).
 */
package com.baidu.mapapi.map;

/**
 * 创建覆盖物图标。
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

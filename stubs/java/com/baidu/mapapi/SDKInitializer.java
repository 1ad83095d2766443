/*
 * Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu Map SDK (not served by any registry;
 * the map is a device renderer with a key check against Baidu's servers). It only records the
 * application context that the map stand-ins may use.
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图SDK初始化入口。
 */
public class SDKInitializer {

    private static Context sContext;

    /**
     * Keeps the application context; no key check is made.
     */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The context given to initialize, or null before it.
     */
    public static Context getContext() {
        return sContext;
    }
}

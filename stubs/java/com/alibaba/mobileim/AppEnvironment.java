/*
 * Stand-in for com.alibaba.mobileim.AppEnvironment of the Alibaba OpenIM SDK (not served by any
 * registry): the application and its resources, looked up by name.
 */
package com.alibaba.mobileim;

import android.content.Context;
import android.content.res.Resources;

/**
 * 应用环境。
 */
public class AppEnvironment {

    /** The application itself (YWAPI's). */
    public static Context getApplicationContext() {
        return YWAPI.getApplication();
    }

    public static Resources getResources() {
        return getApplicationContext().getResources();
    }

    public static String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    /** The id of the app's resource type/name, 0 when there is none. */
    public static int getResourceId(String type, String name) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}

/*
 * Stand-in for com.alibaba.util.CommitManager of the Alibaba OpenIM SDK (not served by any
 * registry): click statistics, written to logcat (no statistics server is reached).
 */
package com.alibaba.util;

import android.app.Activity;
import android.util.Log;

/**
 * 点击统计。
 */
public class CommitManager {

    /** The page name of an activity: its class name without "Activity". */
    public static String getActivityPageName(Activity activity) {
        String name = activity == null ? "" : activity.getClass().getSimpleName();
        return name.endsWith("Activity") ? name.substring(0, name.length() - 8) : name;
    }

    public static void commitClick(String page, String button) {
        Log.d("CommitManager", page + "_" + button);
    }
}

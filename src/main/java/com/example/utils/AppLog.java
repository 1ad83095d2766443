/*
 * Wraps android.util.Log at the info, warn and error levels under the one tag AppLog, so filtering
 * by that tag shows every message.
 */
package com.example.utils;

import android.util.Log;

/**
 * 日志
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}

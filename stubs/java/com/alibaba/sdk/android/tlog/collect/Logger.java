/*
 * Stand-in for com.alibaba.sdk.android.tlog.collect.Logger of the Alibaba TLog SDK (not served by
 * any registry): writes to android.util.Log.
 */
package com.alibaba.sdk.android.tlog.collect;

import android.util.Log;

/**
 * 日志输出。
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}

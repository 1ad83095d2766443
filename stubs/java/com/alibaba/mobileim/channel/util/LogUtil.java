/*
 * Stand-in for com.alibaba.mobileim.channel.util.LogUtil of the Alibaba OpenIM SDK (not served by
 * any registry): logging to logcat.
 */
package com.alibaba.mobileim.channel.util;

import android.util.Log;

/**
 * 日志。
 */
public class LogUtil {

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}

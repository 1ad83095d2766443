/*
 * Stand-in for com.alibaba.tcms.utils.PushLog of the Alibaba OpenIM SDK (not served by any
 * registry): the push (TCMS) logger, writing to android.util.Log at or above its level.
 */
package com.alibaba.tcms.utils;

import android.util.Log;

/**
 * 推送日志。
 */
public class PushLog {

    private static int level = Log.DEBUG;

    public static void initLogLevel(int level) {
        PushLog.level = level;
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (level <= Log.WARN) {
            Log.w(tag, msg, tr);
        }
    }
}

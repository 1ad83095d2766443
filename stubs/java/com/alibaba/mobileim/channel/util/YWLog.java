/*
 * Stand-in for com.alibaba.mobileim.channel.util.YWLog of the Alibaba OpenIM SDK (not served by
 * any registry): writes to android.util.Log.
 */
package com.alibaba.mobileim.channel.util;

import android.util.Log;

/**
 * 日志。
 */
public class YWLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

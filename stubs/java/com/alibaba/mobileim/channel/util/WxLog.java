/*
 * Stand-in for com.alibaba.mobileim.channel.util.WxLog of the Alibaba OpenIM SDK (not served by
 * any registry): the SDK's second logger name; it writes through WxLogger.
 */
package com.alibaba.mobileim.channel.util;

/**
 * 日志。
 */
public class WxLog {

    public static int v(String tag, String msg) {
        return WxLogger.v(tag, msg);
    }

    public static int d(String tag, String msg) {
        return WxLogger.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return WxLogger.i(tag, msg);
    }

    public static int w(String tag, String msg) {
        return WxLogger.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return WxLogger.w(tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return WxLogger.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return WxLogger.e(tag, msg, tr);
    }
}

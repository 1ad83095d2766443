/*
 * Stand-in for com.alibaba.wxlib.log.BaseLog of the Alibaba OpenIM SDK (not served by any
 * registry): the level of the SDK's file log.
 */
package com.alibaba.wxlib.log;

import android.util.Log;

/**
 * 文件日志级别。
 */
public class BaseLog {

    private static int level = Log.DEBUG;

    public static void initLogLevel(int level) {
        BaseLog.level = level;
    }

    static int getLevel() {
        return level;
    }
}

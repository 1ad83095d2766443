/*
 * Stand-in for com.alibaba.sdk.android.trace.TraceLogger of the Alibaba SDK (not served by any
 * registry): writes a trace line through java.util.logging.
 */
package com.alibaba.sdk.android.trace;

import java.util.logging.Logger;

/**
 * 跟踪日志。
 */
public class TraceLogger {

    public static void log(String module, String msg) {
        Logger.getLogger(module).fine(msg);
    }
}

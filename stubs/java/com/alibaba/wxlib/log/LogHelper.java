/*
 * Stand-in for com.alibaba.wxlib.log.LogHelper of the Alibaba OpenIM SDK (not served by any
 * registry): the SDK's file log. Lines are buffered and appended to <log path>/wxsdk.log.
 */
package com.alibaba.wxlib.log;

import android.util.Log;

import com.alibaba.wxlib.util.SysUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志。
 */
public class LogHelper {

    private static final int MAX_BUFFER = 16 * 1024;
    private static final StringBuilder buffer = new StringBuilder();

    /** A debug line, kept when BaseLog's level allows debug; flush writes the file at once. */
    public static void d(String tag, String msg, boolean flush) {
        if (BaseLog.getLevel() <= Log.DEBUG) {
            append("D", tag, msg, flush);
        }
    }

    /** An error line, always kept. */
    public static void e(String tag, String msg, boolean flush) {
        append("E", tag, msg, flush);
    }

    /** Appends the buffered lines to the log file (dropped while there is no application). */
    public static synchronized void forceFlush() {
        if (buffer.length() == 0) {
            return;
        }
        if (SysUtil.sApp != null) {
            try (FileWriter out = new FileWriter(SysUtil.getLogPath() + "wxsdk.log", true)) {
                out.write(buffer.toString());
            } catch (IOException e) {
                Log.w("LogHelper", "forceFlush", e);
            }
        }
        buffer.setLength(0);
    }

    private static synchronized void append(String level, String tag, String msg, boolean flush) {
        buffer.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                .append(' ').append(level).append('/').append(tag).append(": ").append(msg).append('\n');
        if (flush || buffer.length() > MAX_BUFFER) {
            forceFlush();
        }
    }
}

/*
 * Stand-in for com.alibaba.wxlib.log.DumpCenter of the Alibaba OpenIM SDK (not served by any
 * registry): writes a dump of the process state (here its threads) for a log upload.
 */
package com.alibaba.wxlib.log;

import java.io.PrintWriter;
import java.util.Map;

/**
 * 状态dump。
 */
public class DumpCenter {

    /** One line per live thread: name, state, then its top frame. */
    public static void dumpToFile(PrintWriter writer) {
        writer.println("dump " + System.currentTimeMillis());
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = entry.getValue();
            writer.println(entry.getKey().getName() + " " + entry.getKey().getState()
                    + (stack.length > 0 ? " at " + stack[0] : ""));
        }
    }
}

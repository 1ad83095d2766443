/*
 * Stand-in for com.alibaba.wxlib.thread.WXThreadPoolMgr of the Alibaba OpenIM SDK (not served by
 * any registry): the SDK's background executor (one worker thread, tasks in order).
 */
package com.alibaba.wxlib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池。
 */
public class WXThreadPoolMgr {

    private static final WXThreadPoolMgr instance = new WXThreadPoolMgr();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WXThreadPoolMgr");
        thread.setDaemon(true);
        return thread;
    });

    public static WXThreadPoolMgr getInstance() {
        return instance;
    }

    /** Runs the task on the background thread, after the ones handed in before it. */
    public void doAsyncRun(Runnable runnable) {
        executor.execute(runnable);
    }
}

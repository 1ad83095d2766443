/*
 * Stand-in for com.alibaba.mobileim.channel.HandlerHolder of the Alibaba OpenIM SDK (not served by
 * any registry): the SDK's shared handler on the main thread.
 */
package com.alibaba.mobileim.channel;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler。
 */
public class HandlerHolder {

    private static final HandlerHolder instance = new HandlerHolder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HandlerHolder getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}

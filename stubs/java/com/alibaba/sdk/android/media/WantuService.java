/*
 * Stand-in for com.alibaba.sdk.android.media.WantuService of the Alibaba media (Wantu) SDK (not
 * served by any registry): the media upload service; here it only keeps its switches and the
 * context it was started with.
 */
package com.alibaba.sdk.android.media;

import android.content.Context;

/**
 * 顽兔多媒体服务。
 */
public class WantuService {

    private static final WantuService instance = new WantuService();
    private static boolean httpDns;
    private static boolean mediaUt = true;
    private static boolean log;
    private Context context;

    public static void enableHttpDNS() {
        httpDns = true;
    }

    public static void turnOffMediaUTInitial() {
        mediaUt = false;
    }

    public static void enableLog() {
        log = true;
    }

    public static WantuService getInstance() {
        return instance;
    }

    /** Starts the service with the context (the application's is kept). */
    public void asyncInit(Context context) {
        this.context = context.getApplicationContext();
    }

    /** True once asyncInit has run. */
    public boolean isInitialized() {
        return context != null;
    }
}

/*
 * Stand-in for com.alibaba.android.volley.RequestQueue, the Alibaba build of Volley shipped inside
 * the OpenIM SDK (not served by any registry): the queue image requests go through. Its requests
 * run on its network threads, off the main thread.
 */
package com.alibaba.android.volley;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列。
 */
public class RequestQueue {

    private final Context context;
    private final ExecutorService network = Executors.newCachedThreadPool();

    public RequestQueue(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Runs the request on a network thread of the queue. */
    public void add(Runnable request) {
        network.execute(request);
    }
}

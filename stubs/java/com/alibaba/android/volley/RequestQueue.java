/*
 * Stand-in for com.alibaba.android.volley.RequestQueue, the Alibaba build of Volley shipped inside
 * the OpenIM SDK (not served by any registry): the queue image requests go through. Nothing is
 * fetched here; the queue only carries its context.
 */
package com.alibaba.android.volley;

import android.content.Context;

/**
 * 请求队列。
 */
public class RequestQueue {

    private final Context context;

    public RequestQueue(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

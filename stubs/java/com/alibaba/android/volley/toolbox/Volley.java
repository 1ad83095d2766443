/*
 * Stand-in for com.alibaba.android.volley.toolbox.Volley (the OpenIM SDK's Volley build, not served
 * by any registry): makes request queues.
 */
package com.alibaba.android.volley.toolbox;

import android.content.Context;

import com.alibaba.android.volley.RequestQueue;

/**
 * 创建请求队列。
 */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(context);
    }
}

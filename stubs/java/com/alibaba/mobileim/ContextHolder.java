/*
 * Stand-in for com.alibaba.mobileim.ContextHolder of the Alibaba OpenIM SDK (not served by any
 * registry): the application the SDK runs in.
 */
package com.alibaba.mobileim;

import android.content.Context;

/**
 * 应用上下文。
 */
public class ContextHolder {

    public static Context getApplicationContext() {
        return YWAPI.getApplication();
    }
}

/*
 * Stand-in for com.alibaba.mobileim.AppContextHolder of the Alibaba OpenIM SDK (not served by any
 * registry): the application the SDK runs in.
 */
package com.alibaba.mobileim;

import android.content.Context;

/**
 * 应用上下文。
 */
public class AppContextHolder {

    /** The application given to YWAPI.init (SysUtil's before it). */
    public static Context getContext() {
        return YWAPI.getApplication();
    }
}

/*
 * Stand-in for com.alibaba.mobileim.utility.UiThreadPoster of the Alibaba OpenIM SDK (not served by
 * any registry): runs work on the main (UI) thread.
 */
package com.alibaba.mobileim.utility;

import android.os.Handler;
import android.os.Looper;

/**
 * UI线程投递。
 */
public class UiThreadPoster {

    /** Runs r on the main thread, after what is already queued there. */
    public void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

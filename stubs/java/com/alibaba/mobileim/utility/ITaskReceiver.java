/*
 * Stand-in for com.alibaba.mobileim.utility.ITaskReceiver of the Alibaba OpenIM SDK (not served by
 * any registry): the app's side of TaskDispatcher, doing the tasks the SDK hands up.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;

/**
 * 上层任务接收者。
 */
public interface ITaskReceiver {
    /** Does task (e.g. 6: a self-help menu action) with para, then runs cb. */
    void onTaskBegin(int task, Object para, Runnable cb);

    void onTaskBegin(Context context, int task, Object para, Runnable cb);

    /** The app's data of the type. */
    Object getCustomData(int type, Object... args);
}

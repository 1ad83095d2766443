/*
 * Forwards task requests and custom data queries from this layer to a single ITaskReceiver
 * registered by a higher layer. With no receiver registered, the dispatch calls do nothing and
 * getCustomData returns null.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;

/**
 * 通过此接口控制上层对于复杂任务的处理
 */
public class TaskDispatcher {
    /**
     * Created eagerly when the class loads; every caller shares this instance and its receiver.
     */
    private static TaskDispatcher instance = new TaskDispatcher();

    public static TaskDispatcher getInstance() {
        return instance;
    }

    private ITaskReceiver taskReceiver;

    /**
     * 设置上层的任务接收者
     */
    public void setTaskReceiver(ITaskReceiver taskReceiver) {
        // Replaces any earlier receiver; passing null turns dispatching off again.
        this.taskReceiver = taskReceiver;
    }

    /**
     * 上层通过此接口做复杂任务的处理
     */
    public void dispatchTask(int task, Object para, Runnable cb) {
        // cb is only handed over, so whether and when it runs is up to the receiver; with no
        // receiver it never runs.
        if (taskReceiver != null) {
            taskReceiver.onTaskBegin(task, para, cb);
        }
    }

    public void dispatchTask(Context task, int status, Object para, Runnable cb) {
        if (taskReceiver != null) {
            taskReceiver.onTaskBegin(task, status, para, cb);
        }
    }

    public Object getCustomData(int type, Object... args) {
        if (taskReceiver != null) {
            return taskReceiver.getCustomData(type, args);
        }
        return null;
    }

}

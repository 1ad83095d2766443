/*
 * Stand-in for com.alibaba.mobileim.gingko.plugin.action.ActionDispatcher of the Alibaba OpenIM SDK
 * (not served by any registry): hands action URLs to their handlers (see ActionHandler).
 */
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Context;

import java.util.List;

/**
 * 动作分发。
 */
public class ActionDispatcher {

    public static void dispatch(Context context, List<String> actions, IActionCallback callback) {
        ActionHandler.handleActions(context, actions, callback);
    }
}

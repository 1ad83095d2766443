/*
 * Stand-in for com.alibaba.mobileim.gingko.plugin.action.IActionCallback of the Alibaba OpenIM SDK
 * (not served by any registry): the result of running an action URL.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Intent;

import java.util.Map;

/**
 * 动作结果回调。
 */
public interface IActionCallback {
    void onSuccess(Map<String, Object> resultData);

    /** The action's result is a screen to start. */
    void onSuccessResultIntent(int requestCode, Intent intent);

    void onError(int errorCode, String reason);
}

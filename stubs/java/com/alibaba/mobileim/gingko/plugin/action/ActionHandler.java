/*
 * Stand-in for com.alibaba.mobileim.gingko.plugin.action.ActionHandler of the Alibaba OpenIM SDK
 * (not served by any registry): runs action URLs. "wangwang://<name>/..." goes to the handler
 * registered under <name> (ActionHandlerRegistry); an http(s) link becomes a VIEW intent.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * 动作处理。
 */
public abstract class ActionHandler {

    /** Runs one action, answering through callback. */
    public abstract void handleAction(Context context, Uri action, IActionCallback callback);

    /** Runs the actions in order; an action no handler takes gets onError(-1, action). */
    public static void handleActions(Context context, List<String> actions, IActionCallback callback) {
        for (String action : actions) {
            Uri uri = Uri.parse(action);
            String scheme = uri.getScheme();
            ActionHandler handler = "wangwang".equals(scheme)
                    ? ActionHandlerRegistry.getInstance().get(uri.getHost()) : null;
            if (handler != null) {
                handler.handleAction(context, uri, callback);
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                callback.onSuccessResultIntent(0, new Intent(Intent.ACTION_VIEW, uri));
            } else {
                callback.onError(-1, action);
            }
        }
    }
}

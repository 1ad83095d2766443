/*
 * Stand-in for com.alibaba.mobileim.extra.action.H5ActionHandler of the Alibaba OpenIM SDK (not
 * served by any registry): "wangwang://h5/open?url=<page>" opens the page.
 */
package com.alibaba.mobileim.extra.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.mobileim.gingko.plugin.action.ActionHandler;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;

/**
 * 打开H5页面。
 */
public class H5ActionHandler extends ActionHandler {

    /** A VIEW intent of the url parameter; onError(-1) without one. */
    @Override
    public void handleAction(Context context, Uri action, IActionCallback callback) {
        String url = action.getQueryParameter("url");
        if (url == null || url.length() == 0) {
            callback.onError(-1, "no url: " + action);
        } else {
            callback.onSuccessResultIntent(0, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}

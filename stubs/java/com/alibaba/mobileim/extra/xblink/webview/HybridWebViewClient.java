/*
 * Stand-in for com.alibaba.mobileim.extra.xblink.webview.HybridWebViewClient of the Alibaba OpenIM
 * SDK (not served by any registry): the web view client of hybrid pages.
 */
package com.alibaba.mobileim.extra.xblink.webview;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * 混合页面WebViewClient。
 */
public class HybridWebViewClient extends WebViewClient {

    protected final Context context;

    public HybridWebViewClient(Context context) {
        this.context = context;
    }
}

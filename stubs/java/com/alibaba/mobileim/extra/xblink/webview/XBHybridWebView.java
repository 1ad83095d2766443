/*
 * Stand-in for com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView of the Alibaba OpenIM SDK
 * (not served by any registry): the web view of H5 template messages, with the callback that opens
 * linked pages.
 */
package com.alibaba.mobileim.extra.xblink.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 混合WebView。
 */
public class XBHybridWebView extends WebView {

    /** Opens a page linked from the web view. */
    public interface OpenH5PageCallback {
        void openH5Page(Context context, String url, boolean needLogin);

        boolean needLogin(Context context, WebView webView);
    }

    private OpenH5PageCallback openH5PageCallback;

    public XBHybridWebView(Context context) {
        super(context);
    }

    public XBHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenH5PageCallback(OpenH5PageCallback callback) {
        openH5PageCallback = callback;
    }

    public OpenH5PageCallback getOpenH5PageCallback() {
        return openH5PageCallback;
    }
}

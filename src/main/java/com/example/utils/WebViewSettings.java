/*
 * Applies shared WebView settings and a client that keeps link navigation inside the same view.
 */
package com.example.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView通用设置
 */
public class WebViewSettings {

    /** 开启JS、缩放、自适应屏幕，页面内的链接在本WebView中打开 **/
    public static WebView configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // Loading the url here and returning true keeps taps on links inside this WebView instead
        // of handing them to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Returns the same view so calls can be chained.
        return webView;
    }

    /** 同configure，保留控件自己的WebChromeClient（如ProgressWebView的进度条） **/
    public static void init(WebView webView) {
        configure(webView);
    }
}

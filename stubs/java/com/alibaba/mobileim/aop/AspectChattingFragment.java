/*
 * Stand-in for com.alibaba.mobileim.aop.AspectChattingFragment of the Alibaba OpenIM SDK (not
 * served by any registry): the chat fragment's customisable part. Template links are handled in
 * the IM server's place: a link handed a callback (a coupon to apply) is answered at once with
 * success; any other link opens as a web page.
 */
package com.alibaba.mobileim.aop;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 聊天页面切面。
 */
public class AspectChattingFragment extends Fragment implements Pointcut {

    /** Opens the URL in a browser page (VIEW intent). */
    public void openH5Page(String url, boolean needLogin) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("needLogin", needLogin);
        startActivity(intent);
    }

    /** Pages need no login here. */
    public boolean needLogin(WebView webView) {
        return false;
    }

    /**
     * A tap on a link of a template message. With a callback the server's answer is success
     * (onSuccess(url)); without one the link opens as a page.
     */
    public boolean clickTemplateContent(AspectChattingFragment fragment, String url, boolean isTemplate, View view,
                                        IWxCallback callback) {
        if (callback != null) {
            callback.onSuccess(url);
        } else {
            fragment.openH5Page(url, false);
        }
        return true;
    }

    /** The app's own album button of the reply bar; none here. */
    public ReplyBarItem getCustomAlbumReplyBarItem() {
        return null;
    }
}

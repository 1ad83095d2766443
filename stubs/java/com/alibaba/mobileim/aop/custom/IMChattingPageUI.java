/*
 * Stand-in for com.alibaba.mobileim.aop.custom.IMChattingPageUI of the Alibaba OpenIM SDK (not
 * served by any registry): the app overrides it to change the look of the chat screen.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 聊天页面UI定制。
 */
public class IMChattingPageUI extends BaseAdvice {

    public IMChattingPageUI(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * The chat screen's title bar; null keeps the SDK's own.
     */
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater,
                                   YWConversation conversation) {
        return null;
    }
}

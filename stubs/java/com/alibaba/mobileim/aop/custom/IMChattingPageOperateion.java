/*
 * Stand-in for com.alibaba.mobileim.aop.custom.IMChattingPageOperateion (sic) of the Alibaba
 * OpenIM SDK (not served by any registry): the app overrides it to change what the chat screen
 * does. The defaults keep the SDK's behaviour.
 */
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * 聊天页面操作定制。
 */
public class IMChattingPageOperateion extends BaseAdvice {

    public IMChattingPageOperateion(Pointcut pointcut) {
        super(pointcut);
    }

    /** Whether a double tap on a text message enlarges it. */
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return false;
    }

    /** The time shown above a message; an empty string hides it. */
    public String getCustomTimeString(Fragment fragment, YWConversation conversation, String timeString) {
        return timeString;
    }

    /** A tap on a phone number in a message; true when handled here. */
    public boolean onNumberClick(Activity activity, String phoneNumber, View view) {
        return false;
    }

    /** The text of a system message; an empty string hides it. */
    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String content) {
        return content;
    }

    /** A result reaching the chat screen; true when handled here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> messages) {
        return false;
    }
}

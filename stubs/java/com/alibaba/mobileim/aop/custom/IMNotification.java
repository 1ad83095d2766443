/*
 * Stand-in for com.alibaba.mobileim.aop.custom.IMNotification of the Alibaba OpenIM SDK (not
 * served by any registry): the app overrides it to change the new-message notification. The
 * defaults keep the SDK's notification (null / 0 mean "use the SDK's own").
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.NotificationUtils;

/**
 * 新消息通知定制。
 */
public class IMNotification extends BaseAdvice {

    public IMNotification(Pointcut pointcut) {
        super(pointcut);
    }

    /** True: no notification, sound or vibration for this message. */
    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }

    /** The notification text; null for the message text. */
    public CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int totalUnReadCount,
                                            NotificationUtils notification) {
        return null;
    }

    /** The intent a tap opens; null for the SDK's (the chat). */
    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int totalUnReadCount) {
        return null;
    }

    /** Last change to the intent a tap opens; returns it unchanged. */
    public Intent getCustomNotificationIntent(Intent intent, YWConversation conversation, YWMessage message,
                                              int totalUnReadCount) {
        return intent;
    }

    /** The status-bar ticker; null for the notification text. */
    public String getTicker(YWConversation conversation, YWMessage message, int totalUnReadCount) {
        return null;
    }

    /** The small icon; 0 for the application icon. */
    public int getNotificationIconResID() {
        return 0;
    }

    /** The notification title; null for the application label. */
    public String getAppName() {
        return null;
    }

    /** A raw sound resource; 0 for the default sound. */
    public int getNotificationSoundResId() {
        return 0;
    }
}

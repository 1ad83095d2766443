/*
 * Stand-in for com.alibaba.mobileim.conversation.YWConversationManager of the Alibaba OpenIM SDK
 * (not served by any registry): the account's conversations, here the global unread listeners and
 * the @-message check.
 */
package com.alibaba.mobileim.conversation;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会话管理。
 */
public class YWConversationManager {

    private final List<IYWConversationUnreadChangeListener> totalListeners =
            new CopyOnWriteArrayList<IYWConversationUnreadChangeListener>();

    /** Listens to changes of the total unread count. */
    public void addTotalConversationUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        totalListeners.add(listener);
    }

    public Iterable<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners() {
        return totalListeners;
    }

    /** Answers onSuccess(true) when an unread message of the conversation holds an "@", else false. */
    public void checkHasUnreadAtMsgs(Context context, BaseConversation conversation, IWxCallback callback) {
        boolean hasAt = false;
        for (YWMessage message : conversation.getUnreadMessages()) {
            hasAt |= message.getContent() != null && message.getContent().contains("@");
        }
        if (callback != null) {
            callback.onSuccess(hasAt);
        }
    }
}

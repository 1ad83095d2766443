/*
 * Stand-in for com.alibaba.mobileim.lib.presenter.conversation.TribeConversation of the Alibaba
 * OpenIM SDK (not served by any registry): a tribe (group) conversation; marking read drops
 * messages from its unread list.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.BaseConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * 群会话。
 */
public class TribeConversation extends BaseConversation {

    public TribeConversation(String conversationId) {
        super(conversationId);
    }

    /** Marks every message read for the account lid. */
    public void markAllRead(String lid) {
        getUnreadMessages().clear();
    }

    /** Marks the messages read for the account lid. */
    public void markMessagesRead(List<YWMessage> messages, String lid) {
        getUnreadMessages().removeAll(messages);
    }
}

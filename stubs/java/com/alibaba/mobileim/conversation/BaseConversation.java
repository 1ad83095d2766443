/*
 * Stand-in for com.alibaba.mobileim.conversation.BaseConversation of the Alibaba OpenIM SDK (not
 * served by any registry): a conversation with its unread messages.
 */
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话基类。
 */
public class BaseConversation {

    private final String conversationId;
    private final List<YWMessage> unreadMessages = new ArrayList<YWMessage>();

    public BaseConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    /** The unread messages, oldest first (the live list). */
    public List<YWMessage> getUnreadMessages() {
        return unreadMessages;
    }
}

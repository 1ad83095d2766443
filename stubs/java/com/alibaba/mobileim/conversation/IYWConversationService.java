/*
 * Stand-in for com.alibaba.mobileim.conversation.IYWConversationService of the Alibaba OpenIM SDK
 * (not served by any registry).
 */
package com.alibaba.mobileim.conversation;

/**
 * 会话服务。
 */
public interface IYWConversationService {

    /** Unread messages over all conversations. */
    int getAllUnreadCount();
}

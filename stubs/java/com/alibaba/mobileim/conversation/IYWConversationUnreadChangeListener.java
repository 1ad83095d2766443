/*
 * Stand-in for com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener of the Alibaba
 * OpenIM SDK (not served by any registry): told when an unread count changes.
 */
package com.alibaba.mobileim.conversation;

/**
 * 未读数变化监听。
 */
public interface IYWConversationUnreadChangeListener {

    void onUnreadChange();
}

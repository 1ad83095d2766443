/*
 * Stand-in for com.alibaba.mobileim.conversation.YWConversation of the Alibaba OpenIM SDK
 * (obfuscated in the app's build as com.alibaba.mobileim.conversation.a; not served by any
 * registry): one conversation.
 */
package com.alibaba.mobileim.conversation;

/**
 * 会话。
 */
public class YWConversation {

    private final String mConversationId;

    public YWConversation(String conversationId) {
        mConversationId = conversationId;
    }

    public String getConversationId() {
        return mConversationId;
    }
}

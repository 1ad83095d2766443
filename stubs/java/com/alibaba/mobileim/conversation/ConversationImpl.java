/*
 * Stand-in for com.alibaba.mobileim.conversation.ConversationImpl of the Alibaba OpenIM SDK (not
 * served by any registry): a conversation as the SDK keeps it.
 */
package com.alibaba.mobileim.conversation;

/**
 * 会话。
 */
public class ConversationImpl {

    private final String conversationId;
    private final YWConversationType conversationType;
    private final int status;

    /** id: the peer's id (P2P), "tribe" + tribe id, or "customsysplugin" + plugin id; status > 0: in use. */
    public ConversationImpl(String conversationId, YWConversationType conversationType, int status) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.status = status;
    }

    public String getConversationId() {
        return conversationId;
    }

    public YWConversationType getConversationType() {
        return conversationType;
    }

    public int getStatus() {
        return status;
    }
}

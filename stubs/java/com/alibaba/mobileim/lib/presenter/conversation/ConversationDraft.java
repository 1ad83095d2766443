/*
 * Stand-in for com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft of the Alibaba
 * OpenIM SDK (not served by any registry): the unsent text of a conversation.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

/**
 * 会话草稿。
 */
public class ConversationDraft {

    private final String content;
    private final long time;

    public ConversationDraft(String content, long time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}

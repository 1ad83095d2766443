/*
 * Stand-in for com.alibaba.mobileim.kit.chat.presenter.ChattingPresenter of the Alibaba OpenIM SDK
 * (not served by any registry): the presenter of one chat and its conversation.
 */
package com.alibaba.mobileim.kit.chat.presenter;

import com.alibaba.mobileim.conversation.ConversationImpl;

/**
 * 聊天页面逻辑。
 */
public class ChattingPresenter {

    private final ConversationImpl conversation;

    public ChattingPresenter(ConversationImpl conversation) {
        this.conversation = conversation;
    }

    public ConversationImpl getConversation() {
        return conversation;
    }
}

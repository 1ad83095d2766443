/*
 * Stand-in for com.alibaba.mobileim.kit.chat.presenter.ChatPresenter of the Alibaba OpenIM SDK (not
 * served by any registry): sends the chat's messages. Without the IM server a message counts as
 * sent once handed over.
 */
package com.alibaba.mobileim.kit.chat.presenter;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;

/**
 * 聊天消息发送。
 */
public class ChatPresenter {

    public void sendMessage(YWMessage message) {
        if (message instanceof Message) {
            ((Message) message).setHasSend(YWMessageType.SendState.sended);
        }
    }
}

/*
 * Stand-in for com.alibaba.mobileim.lib.presenter.message.MessageConverter of the Alibaba OpenIM
 * SDK (not served by any registry): turns server messages into SDK messages.
 */
package com.alibaba.mobileim.lib.presenter.message;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.lib.model.message.Message;

/**
 * 消息转换。
 */
public class MessageConverter {

    /** Copies the id (a number; 0 when it is none), type and content of msg into message. */
    public void fillBaseInfo(Message message, IMsg msg, String msgId) {
        try {
            message.setMsgId(Long.parseLong(msgId));
        } catch (NumberFormatException e) {
            message.setMsgId(0);
        }
        message.setSubType(msg.getSubType());
        message.setContent(msg.getContent());
    }
}

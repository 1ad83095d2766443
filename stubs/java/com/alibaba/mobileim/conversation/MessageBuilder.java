/*
 * Stand-in for com.alibaba.mobileim.conversation.MessageBuilder of the Alibaba OpenIM SDK (not
 * served by any registry): makes messages to send.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.util.UrlKeys;
import com.alibaba.mobileim.lib.model.message.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息构造。
 */
public class MessageBuilder {

    /**
     * A P2S (person to service) message (type 66) from fromId to toId: content
     * {"serviceType": serviceType, "content": content}.
     */
    public static YWMessage createP2sMessage(String serviceType, JSONObject content, String fromId, String toId) {
        Message message = new Message();
        message.setMsgId(UrlKeys.generateMsgId());
        message.setSubType(66);
        message.setAuthorId(fromId);
        message.setConversationId(toId);
        try {
            message.setContent(new JSONObject().put("serviceType", serviceType).put("content", content).toString());
        } catch (JSONException e) {
            message.setContent(String.valueOf(content));
        }
        return message;
    }
}

/*
 * Stand-in for com.alibaba.mobileim.conversation.MessageFactory of the Alibaba OpenIM SDK (not
 * served by any registry): makes messages to send.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.util.UrlKeys;
import com.alibaba.mobileim.lib.model.message.Message;

/**
 * 消息工厂。
 */
public class MessageFactory {

    /** A short-video message (type 3) of the local video, its first frame, seconds, bytes and size. */
    public static YWMessage createShortVideoMessage(String path, String framePic, int duration, int size, int width,
                                                    int height) {
        Message message = new Message();
        message.setMsgId(UrlKeys.generateMsgId());
        message.setSubType(3);
        message.setContent(path);
        message.setPic(framePic);
        message.setPlayTime(duration);
        message.setFileSize(size);
        message.setWidth(width);
        message.setHeight(height);
        message.setMimeType("mp4");
        return message;
    }
}

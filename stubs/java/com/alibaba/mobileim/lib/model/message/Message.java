/*
 * Stand-in for com.alibaba.mobileim.lib.model.message.Message of the Alibaba OpenIM SDK (not served
 * by any registry): a message as the SDK stores it (text, image, audio, video and the rest).
 */
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;

/**
 * SDK消息。
 */
public class Message extends YWMessage implements IMsg {

    private long msgId;
    private int subType;
    private String content;
    private String authorId;
    private String authorName;
    private String authorAppkey;
    private String conversationId;
    private long time;
    private String pic;
    private int fileSize;
    private String mimeType;
    private int playTime;
    private int width;
    private int height;
    private int size;
    private String resource;
    private int picW;
    private int picH;
    private int duration;
    private int service;
    private String degradeText;
    private String messageTimeVisable;
    private YWMessageType.ReadState hasRead = YWMessageType.ReadState.unread;
    private YWMessageType.SendState hasSend = YWMessageType.SendState.init;

    public Message() {
        super(null, null, 0);
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Type 3 (video): the video's path, frame and size; otherwise the content. */
    @Override
    public YWMessageBody getMessageBody() {
        if (subType == 3) {
            return new YWVideoMessageBody(content, pic, fileSize);
        }
        return new YWMessageBody(content, content);
    }

    @Override
    public String getAuthorUserId() {
        return authorId;
    }

    @Override
    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public String getAuthorUserName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public String getAuthorAppkey() {
        return authorAppkey;
    }

    public void setAuthorAppkey(String authorAppkey) {
        this.authorAppkey = authorAppkey;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Seconds. */
    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setPicW(int picW) {
        this.picW = picW;
    }

    public void setPicH(int picH) {
        this.picH = picH;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setService(int service) {
        this.service = service;
    }

    public void setDegrade_text(String degradeText) {
        this.degradeText = degradeText;
    }

    /** The time label shown above the message ("" or null: none). */
    public String getMessageTimeVisable() {
        return messageTimeVisable;
    }

    public void setMessageTimeVisable(String messageTimeVisable) {
        this.messageTimeVisable = messageTimeVisable;
    }

    public YWMessageType.ReadState getHasRead() {
        return hasRead;
    }

    public void setHasRead(YWMessageType.ReadState hasRead) {
        this.hasRead = hasRead;
    }

    @Override
    public YWMessageType.SendState getHasSend() {
        return hasSend;
    }

    public void setHasSend(YWMessageType.SendState hasSend) {
        this.hasSend = hasSend;
    }
}

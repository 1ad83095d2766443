/*
 * Stand-in for com.alibaba.mobileim.conversation.YWMessage of the Alibaba OpenIM SDK (not served
 * by any registry): one chat message.
 */
package com.alibaba.mobileim.conversation;

/**
 * 消息：发送者、文本、时间。
 */
public class YWMessage {

    private final String mAuthorUserId;
    private final String mContent;
    private final long mTime;

    public YWMessage(String authorUserId, String content, long time) {
        mAuthorUserId = authorUserId;
        mContent = content;
        mTime = time;
    }

    public String getAuthorUserId() {
        return mAuthorUserId;
    }

    /** The sender's id (the SDK's internal name of getAuthorUserId). */
    public String getAuthorId() {
        return mAuthorUserId;
    }

    public String getContent() {
        return mContent;
    }

    /** Milliseconds since the epoch. */
    public long getTime() {
        return mTime;
    }

    /** The message type: 0 = text. */
    public int getSubType() {
        return 0;
    }

    /** The text as its body (content and summary). */
    public YWMessageBody getMessageBody() {
        return new YWMessageBody(mContent, mContent);
    }

    /** The sender's nick; none for a plain message. */
    public String getAuthorUserName() {
        return null;
    }

    public String getAuthorAppkey() {
        return null;
    }

    public String getConversationId() {
        return null;
    }

    public long getMsgId() {
        return 0;
    }

    /** A plain message is on the server. */
    public YWMessageType.SendState getHasSend() {
        return YWMessageType.SendState.sended;
    }
}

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

    public String getContent() {
        return mContent;
    }

    /** Milliseconds since the epoch. */
    public long getTime() {
        return mTime;
    }
}

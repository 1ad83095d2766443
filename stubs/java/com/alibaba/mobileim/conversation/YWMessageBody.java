/*
 * Stand-in for com.alibaba.mobileim.conversation.YWMessageBody of the Alibaba OpenIM SDK (not
 * served by any registry): the content of a message and the summary shown for it.
 */
package com.alibaba.mobileim.conversation;

/**
 * 消息体。
 */
public class YWMessageBody {

    private final String content;
    private final String summary;

    public YWMessageBody(String content, String summary) {
        this.content = content;
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }
}

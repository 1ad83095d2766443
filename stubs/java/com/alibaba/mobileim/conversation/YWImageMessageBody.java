/*
 * Stand-in for com.alibaba.mobileim.conversation.YWImageMessageBody of the Alibaba OpenIM SDK (not
 * served by any registry): an image message, its original (URL or local path) and its thumbnail.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

/**
 * 图片消息体。
 */
public class YWImageMessageBody extends YWMessageBody {

    private final String thumbnail;

    public YWImageMessageBody(String original, String thumbnail) {
        super(original, "[图片]");
        this.thumbnail = thumbnail;
    }

    /** The original for ORIGINAL_IMAGE, else the thumbnail (the original when there is none). */
    public String getContent(YWEnum.ShowImageResolutionType type) {
        return type == YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE || thumbnail == null ? getContent() : thumbnail;
    }
}

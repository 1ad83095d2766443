/*
 * Stand-in for com.alibaba.mobileim.lib.model.message.ShareMessage of the Alibaba OpenIM SDK (not
 * served by any registry): a shared feed or link.
 */
package com.alibaba.mobileim.lib.model.message;

/**
 * 分享消息。
 */
public class ShareMessage extends Message {

    private long snsId;
    private long feedId;
    private int shareMsgSubtype;
    private String text;
    private String title;

    public long getSnsId() {
        return snsId;
    }

    public void setSnsId(long snsId) {
        this.snsId = snsId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    /** 9: text, 10: link, 11: image. */
    public int getShareMsgSubtype() {
        return shareMsgSubtype;
    }

    public void setShareMsgSubtype(int shareMsgSubtype) {
        this.shareMsgSubtype = shareMsgSubtype;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

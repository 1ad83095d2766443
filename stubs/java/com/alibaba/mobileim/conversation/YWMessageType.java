/*
 * Stand-in for com.alibaba.mobileim.conversation.YWMessageType of the Alibaba OpenIM SDK (not
 * served by any registry): the states of a message.
 */
package com.alibaba.mobileim.conversation;

/**
 * 消息状态。
 */
public class YWMessageType {

    /** init: not sent (may be resent), sending, sended: on the server. */
    public enum SendState {
        init, sending, sended
    }

    /** Download of a message's file (audio, image). */
    public enum DownloadState {
        init, fail, success
    }

    public enum ReadState {
        unread, read
    }
}

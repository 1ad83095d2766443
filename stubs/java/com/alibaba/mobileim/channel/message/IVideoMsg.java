/*
 * Stand-in for com.alibaba.mobileim.channel.message.IVideoMsg of the Alibaba OpenIM SDK (not served
 * by any registry): a short-video message as the server sends it.
 */
package com.alibaba.mobileim.channel.message;

/**
 * 短视频消息。
 */
public interface IVideoMsg extends IMsg {
    /** URL of the first frame. */
    String getPic();

    /** File size, bytes. */
    int getSize();

    /** The video's resource id on the server. */
    String getResource();

    int getPicW();

    int getPicH();

    /** Seconds. */
    int getDuration();

    int getService();

    /** Text shown by clients that cannot play videos. */
    String getDegrade_text();
}

/*
 * Stand-in for com.alibaba.mobileim.channel.message.IMsg of the Alibaba OpenIM SDK (not served by
 * any registry): a message as the channel sees it.
 */
package com.alibaba.mobileim.channel.message;

/**
 * 通道消息接口。
 */
public interface IMsg {

    int getSubType();

    String getContent();
}

/*
 * Stand-in for com.alibaba.mobileim.lib.model.message.IFileMessage of the Alibaba OpenIM SDK (not
 * served by any registry): a message with a file to download.
 */
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessageType;

/**
 * 带文件的消息。
 */
public interface IFileMessage {
    YWMessageType.DownloadState getDownloadState();

    void setDownloadState(YWMessageType.DownloadState state);
}

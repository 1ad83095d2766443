/*
 * Stand-in for com.alibaba.mobileim.ui.chat.widget.IChattingReply of the Alibaba OpenIM SDK (not
 * served by any registry): what the chat's reply bar sends through.
 */
package com.alibaba.mobileim.ui.chat.widget;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 输入栏回调。
 */
public interface IChattingReply {
    /** A message of the type is being made (e.g. 3: a short video). */
    void onPrepareMsg(int type);

    void sendMessage(YWMessage message);
}

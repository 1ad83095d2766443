/*
 * Stand-in for com.alibaba.mobileim.kit.chat.view.IChattingDetailView of the Alibaba OpenIM SDK
 * (not served by any registry): the chat screen as its presenter sees it.
 */
package com.alibaba.mobileim.kit.chat.view;

/**
 * 聊天页面。
 */
public interface IChattingDetailView {
    void hidKeyBoard();
}

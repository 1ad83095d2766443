/*
 * Stand-in for com.alibaba.mobileim.gingko.model.settings.P2PSetting of the Alibaba OpenIM SDK (not
 * served by any registry): the settings of a one-to-one conversation.
 */
package com.alibaba.mobileim.gingko.model.settings;

/**
 * 单聊设置。
 */
public interface P2PSetting {

    /** The message receive flag. */
    int getStatus();
}

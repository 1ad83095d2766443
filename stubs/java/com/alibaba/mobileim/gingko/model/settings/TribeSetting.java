/*
 * Stand-in for com.alibaba.mobileim.gingko.model.settings.TribeSetting of the Alibaba OpenIM SDK
 * (not served by any registry): the settings of a tribe (group) conversation.
 */
package com.alibaba.mobileim.gingko.model.settings;

/**
 * 群设置。
 */
public interface TribeSetting {

    /** The message receive flag. */
    int getStatus();
}

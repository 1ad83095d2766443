/*
 * Stand-in for com.alibaba.mobileim.gingko.model.settings.ContactSetting of the Alibaba OpenIM SDK
 * (not served by any registry): the account-wide settings.
 */
package com.alibaba.mobileim.gingko.model.settings;

/**
 * 账号设置。
 */
public interface ContactSetting {
}

/*
 * Stand-in for com.alibaba.mobileim.contact.IYWContact of the Alibaba OpenIM SDK (not served by
 * any registry): a contact's profile as the app supplies it.
 */
package com.alibaba.mobileim.contact;

/**
 * 联系人资料。
 */
public interface IYWContact {

    String getAppKey();

    /** A URL, or a drawable resource id written as a decimal string. */
    String getAvatarPath();

    String getShowName();

    String getUserId();
}

/*
 * Stand-in for com.alibaba.mobileim.contact.IYWCrossContactProfileCallback of the Alibaba OpenIM
 * SDK (not served by any registry): the app supplies contact profiles to the IM screens.
 */
package com.alibaba.mobileim.contact;

import android.content.Intent;

import com.alibaba.mobileim.lib.model.contact.Contact;

/**
 * 联系人资料提供者。
 */
public interface IYWCrossContactProfileCallback {

    /** The profile to show for the user, or null to let the SDK use its own. */
    IYWContact onFetchContactInfo(String userId, String appKey);

    /** The screen to open for the user's profile, or null for the SDK's. */
    Intent onShowProfileActivity(String userId, String appKey);

    void updateContactInfo(Contact contact);
}

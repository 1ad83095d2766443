/*
 * Stand-in for com.alibaba.mobileim.contact.IYWContactService of the Alibaba OpenIM SDK
 * (obfuscated in the app's build as com.alibaba.mobileim.contact.a; not served by any registry).
 */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

/**
 * 联系人服务。
 */
public interface IYWContactService {

    void setContactHeadClickListener(IYWContactHeadClickListener listener);

    void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback);

    /**
     * Fetches the profiles of the users; onSuccess gets a List of
     * com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo.
     */
    void fetchCrossUserProfile(List<String> userIds, String appKey, IWxCallback callback);

    /** The user's profile changed: the next display asks the profile callback again. */
    void notifyContactProfileUpdate(String userId, String appKey);

    /** The user's profile from the profile callback (kept until notifyContactProfileUpdate), or null. */
    IYWContact getContactProfileInfo(String userId, String appKey);

    IYWContactHeadClickListener getContactHeadClickListener();
}

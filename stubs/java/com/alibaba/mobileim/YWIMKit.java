/*
 * Stand-in for com.alibaba.mobileim.YWIMKit of the Alibaba OpenIM SDK (not served by any
 * registry). The customer-service server is not rebuilt: login and logout succeed at once
 * (callbacks on the main thread), no message ever arrives, and the chat is a small local screen
 * (kit.chat.WxChattingActvity).
 */
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.kit.chat.WxChattingActvity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个IM账号的入口：登录、会话、联系人、聊天页面。
 */
public class YWIMKit {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String mUserId;
    private final String mAppKey;
    private final LoginService mLoginService = new LoginService();
    private final ConversationService mConversationService = new ConversationService();
    private final ContactService mContactService = new ContactService();
    private boolean mLoggedIn;
    private boolean mEnableNotification = true;

    YWIMKit(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public IYWLoginService getLoginService() {
        return mLoginService;
    }

    public IYWConversationService getConversationService() {
        return mConversationService;
    }

    public IYWContactService getContactService() {
        return mContactService;
    }

    /** True after a login and before the logout. */
    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public void setEnableNotification(boolean enable) {
        mEnableNotification = enable;
    }

    public boolean isEnableNotification() {
        return mEnableNotification;
    }

    /**
     * Opens the chat with the customer-service contact (YWAPI.init must have run).
     */
    public Intent getChattingActivityIntent(EServiceContact contact) {
        Intent intent = new Intent(YWAPI.getApplication(), WxChattingActvity.class);
        intent.putExtra(WxChattingActvity.EXTRA_USER_ID, mUserId);
        intent.putExtra(WxChattingActvity.EXTRA_APP_KEY, mAppKey);
        intent.putExtra(WxChattingActvity.EXTRA_CONTACT_ID, contact.getUserId());
        intent.putExtra(WxChattingActvity.EXTRA_GROUP_ID, contact.getGroupId());
        return intent;
    }

    private class LoginService implements IYWLoginService {

        @Override
        public void login(YWLoginParam param, final IWxCallback callback) {
            // The login param is never read, so any user id and password logs in; the real SDK
            // checks them with its server and reports a refused login through onError, which this
            // stub never calls.
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoggedIn = true;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }

        @Override
        public void logout(final IWxCallback callback) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoggedIn = false;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }
    }

    private static class ConversationService implements IYWConversationService {

        /** No message arrives without the server, so nothing is unread. */
        @Override
        public int getAllUnreadCount() {
            return 0;
        }
    }

    private static class ContactService implements IYWContactService {

        private IYWContactHeadClickListener mHeadClickListener;
        private IYWCrossContactProfileCallback mProfileCallback;
        private final Map<String, IYWContact> mProfiles = new HashMap<String, IYWContact>();

        @Override
        public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
            mHeadClickListener = listener;
        }

        @Override
        public IYWContactHeadClickListener getContactHeadClickListener() {
            return mHeadClickListener;
        }

        @Override
        public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
            mProfileCallback = callback;
            mProfiles.clear();
        }

        /**
         * Without the profile server a user is known by the id only: each profile has the id as
         * nick and no avatar. Answers on the main thread.
         */
        @Override
        public void fetchCrossUserProfile(List<String> userIds, String appKey, final IWxCallback callback) {
            final List<YWProfileInfo> profiles = new ArrayList<YWProfileInfo>();
            for (String userId : userIds) {
                profiles.add(new YWProfileInfo(userId, userId, null));
            }
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(profiles);
                }
            });
        }

        @Override
        public void notifyContactProfileUpdate(String userId, String appKey) {
            mProfiles.remove(appKey + "/" + userId);
        }

        @Override
        public IYWContact getContactProfileInfo(String userId, String appKey) {
            String key = appKey + "/" + userId;
            IYWContact contact = mProfiles.get(key);
            if (contact == null && mProfileCallback != null) {
                contact = mProfileCallback.onFetchContactInfo(userId, appKey);
                if (contact != null) {
                    mProfiles.put(key, contact);
                }
            }
            return contact;
        }
    }
}

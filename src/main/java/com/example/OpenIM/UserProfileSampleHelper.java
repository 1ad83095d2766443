/*
 * Registers the app's contact callbacks on the IM kit's contact service. A head-click listener
 * shows toasts for group and custom-conversation avatars and does nothing for users, and a profile
 * callback answers the SDK's contact lookups. When shouldFetchProfile allows it, a lookup caches a
 * placeholder by user id and fetches the profile asynchronously, replacing the entry and notifying
 * the service on success. Otherwise ids containing the customer-service name get a local-avatar
 * UserInfo and all others get null. The cache and enabled flag are static and shared by every
 * call.
 */
package com.example.OpenIM;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;
import com.example.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 示范SDK中用户资料查询接口用法
 */
public class UserProfileSampleHelper {
    private final static String TAG = UserProfileSampleHelper.class
            .getSimpleName();
    /**
     * When false, initContactCallbacks returns before touching the kit.
     */
    private static boolean enabled = true;
    /**
     * Contacts by user id: a placeholder while a fetch is in flight, the fetched contact
     * afterwards.
     */
    private static Map<String, IYWContact> contactCache = new HashMap<String, IYWContact>();

    /**
     * Plain IYWContact holding the constructor's values; a non-zero local resource id takes
     * precedence over the avatar path.
     */
    private static class UserInfo implements IYWContact {
        private String mUserId;
        private String mUserNick;
        private String mAvatarPath;
        private String mAppKey;
        private int mLocalResId;

        public UserInfo(String userNick, String avatarPath, int localResId,
                        String userId, String ywAppKey) {
            mUserNick = userNick;
            mAvatarPath = avatarPath;
            mLocalResId = localResId;
            mUserId = userId;
            mAppKey = ywAppKey;
        }

        @Override
        public String getAppKey() {
            return mAppKey;
        }

        @Override
        public String getAvatarPath() {
            if (mLocalResId != 0) {
                // The resource id is returned as its decimal string in place of a URL.
                return mLocalResId + "";
            } else {
                return mAvatarPath;
            }
        }

        @Override
        public String getShowName() {
            return mUserNick;
        }

        @Override
        public String getUserId() {
            return mUserId;
        }

        @Override
        public String toString() {
            return "UserInfo{" + "mUserNick='" + mUserNick + '\''
                    + ", mAvatarPath='" + mAvatarPath + '\'' + ", mUserId='"
                    + mUserId + '\'' + ", mAppKey='" + mAppKey + '\''
                    + ", mLocalResId=" + mLocalResId + '}';
        }
    }

    /**
     * 设置获取联系人信息/点击头像<br>
     */
    public static void initContactCallbacks() {
        if (!enabled) {
            return;
        }
        // With no kit available, no listeners are registered, and a later call is needed to set
        // them.
        YWIMKit imKit = MyApplication.getYWIMKit();
        if (imKit != null) {
            final IYWContactService contactService = imKit.getContactService();

            /**
             * 点击个人/群头像
             */
            contactService.setContactHeadClickListener(new IYWContactHeadClickListener() {

                // User avatar clicks are left without any action.
                @Override
                public void onUserHeadClick(Fragment f,
                                            com.alibaba.mobileim.conversation.YWConversation conversation,
                                            String userId, String appKey,boolean enablaCusomize) {
                }

                @Override
                public void onTribeHeadClick(Fragment f,
                                             com.alibaba.mobileim.conversation.YWConversation conversation, long tribeId) {
                    ToastUtils.showToast("你点击了群 " + tribeId + " 的头像");
                }

                @Override
                public void onCustomHeadClick(Fragment f,
                                              com.alibaba.mobileim.conversation.YWConversation conversation) {
                    ToastUtils.showToast("你点击了自定义会话 "
                            + conversation.getConversationId() + " 的头像");
                }

            });

            contactService.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {

                @Override
                public IYWContact onFetchContactInfo(final String userId, final String appKey) {
                    // Stays null for ids that match neither branch.
                    IYWContact userInfo = null;
                    if (shouldFetchProfile(userId, appKey)) {
                        userInfo = contactCache.get(userId);
                        if (userInfo != null) {
                            YWLog.d(TAG + "@profile",
                                    "onFetchContactInfo Hit! "
                                            + userInfo.toString());
                        } else {
                            // The placeholder uses the user id as nickname and is cached before
                            // the fetch starts, so repeated lookups during the fetch hit the cache
                            // instead of fetching again.
                            userInfo = new UserInfo(userId, null, /* 注意：请填写自己的头像URL，这里用nick凑合一下 */
                                    0, userId, appKey);
                            contactCache.put(userId, userInfo);
                            List<String> list = new ArrayList<String>();
                            list.add(userId);
                            YWLog.d(TAG + "@profile",
                                    "onFetchContactInfo Not-Hit! fetchUserProfile "
                                            + userId);
                            // Fetches just this one user; the callback can run after
                            // onFetchContactInfo has already returned the placeholder.
                            contactService.fetchCrossUserProfile(list, appKey,
                                    new IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... result) {
                                            // An empty result leaves the placeholder in the cache.
                                            if (result == null
                                                    || result.length <= 0) {
                                                return;
                                            }
                                            // The first result element is taken as the profile
                                            // list, and only its first profile is used.
                                            List<YWProfileInfo> userInfos = (List<YWProfileInfo>) result[0];
                                            if (userInfos.size() > 0) {
                                                YWProfileInfo userProfile = userInfos
                                                        .get(0);
                                                // 这里只是模拟用户资料获取完成，用一个假的demo类（UserInfo）代表IYWContact对象
                                                // 该类应属于业务方，SDK本身不含有IYWContact实现类
                                                // 此处应构造业务方的IYWContact实现子类，填充用户头像昵称等信息
                                                IYWContact contact = new UserInfo(userProfile.nick,
                                                        userProfile.icon, 0,
                                                        userId, appKey);
                                                // The placeholder is removed under the requested id
                                                // and the new contact stored under the profile's id,
                                                // so the cache key changes if the two differ.
                                                contactCache.remove(userId);
                                                contactCache.put(
                                                        userProfile.userId,
                                                        contact);
                                                // After logging, notifyContactProfileUpdate tells
                                                // the service that this user's profile changed,
                                                // keyed by the requested id.
                                                YWLog.d(TAG + "@profile",
                                                        "fetchUserProfile notifyContactProfileUpdate! "
                                                                + contact
                                                                .toString());
                                                // update头像
                                                contactService.notifyContactProfileUpdate(contact.getUserId(), appKey);
                                            }
                                        }

                                        @Override
                                        public void onProgress(int progress) {

                                        }

                                        @Override
                                        public void onError(int errCode,
                                                            String description) {
                                            // Dropping the placeholder on error lets the next
                                            // lookup start a fresh fetch.
                                            contactCache.remove(userId);
                                        }
                                    });
                        }
                    }else{//客服头像
                    	 // Matches the EServiceContact name used in OpenIMServiceActivity, giving
                    	 // that account the local online avatar drawable.
                    	 if(userId.contains("乐享小助手")){
                    		 userInfo = new UserInfo(userId, null, R.drawable.aliwx_photo_self_online,
                                     userId, appKey);
                    	 }
                    	
                    }

                    return userInfo;
                }

                /**
                 * 自定义进入用户详情页
                 * @param userId 头像所属用户id
                 * @param appKey 头像所有用户appKey
                 */
                @Override
                public Intent onShowProfileActivity(String userId, String appKey) {
                    return null;
                }

                @Override
                public void updateContactInfo(Contact contact) {
                }
            });
        }
    }

    /**
     * Returns false for every user, so each lookup takes the customer-service branch.
     */
    private static boolean shouldFetchProfile(String userId, String appKey) {
        return false;
    }

}

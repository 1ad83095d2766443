/*
 * Stand-in for com.alibaba.mobileim.conversation.EServiceContact of the Alibaba OpenIM SDK (not
 * served by any registry): a customer-service account to chat with.
 */
package com.alibaba.mobileim.conversation;

/**
 * 客服联系人：客服账号和分组 id（0 为不分组）。
 */
public class EServiceContact {

    private final String mUserId;
    private final int mGroupId;

    public EServiceContact(String userId, int groupId) {
        mUserId = userId;
        mGroupId = groupId;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getGroupId() {
        return mGroupId;
    }
}

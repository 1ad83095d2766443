/*
 * Stand-in for com.alibaba.mobileim.channel.itf.mimsc.UserGroup of the Alibaba OpenIM SDK (not
 * served by any registry): one contact group in the server's group list.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * 联系人分组。
 */
public class UserGroup {

    private final long groupId;
    private final String groupName;
    private final long parentId;

    public UserGroup(long groupId, String groupName, long parentId) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.parentId = parentId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getParentId() {
        return parentId;
    }
}

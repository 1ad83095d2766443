/*
 * Stand-in for com.alibaba.mobileim.lib.model.contact.GroupContact of the Alibaba OpenIM SDK (not
 * served by any registry): a contact group with its groups-table row.
 */
package com.alibaba.mobileim.lib.model.contact;

import android.content.ContentValues;

import com.alibaba.mobileim.gingko.presenter.contact.IGroup;

/**
 * 联系人分组。
 */
public class GroupContact implements IGroup {

    private long groupId;
    private String groupName;
    private long parentId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getName() {
        return groupName;
    }

    /** The row: groupId, groupName, parentId. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("groupName", groupName);
        values.put("parentId", parentId);
        return values;
    }
}

/*
 * Stand-in for com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup of the Alibaba OpenIM SDK
 * (not served by any registry): the IM server's reply with the contact groups.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

/**
 * 联系人分组应答。
 */
public class ImRspGetWwGroup {

    private final int retcode;
    private final int timestamp;
    private final ArrayList<UserGroup> groupList;

    public ImRspGetWwGroup(int retcode, int timestamp, ArrayList<UserGroup> groupList) {
        this.retcode = retcode;
        this.timestamp = timestamp;
        this.groupList = groupList;
    }

    public int getRetcode() {
        return retcode;
    }

    /** Version of the group list on the server. */
    public int getTimestamp() {
        return timestamp;
    }

    public ArrayList<UserGroup> getGroupList() {
        return groupList;
    }
}

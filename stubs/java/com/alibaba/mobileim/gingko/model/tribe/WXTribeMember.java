/*
 * Stand-in for com.alibaba.mobileim.gingko.model.tribe.WXTribeMember of the Alibaba OpenIM SDK
 * (not served by any registry): a member of a tribe with the nick used there.
 */
package com.alibaba.mobileim.gingko.model.tribe;

/**
 * 群成员。
 */
public class WXTribeMember {

    private final String uid;
    private final String tribeNick;

    public WXTribeMember(String uid, String tribeNick) {
        this.uid = uid;
        this.tribeNick = tribeNick;
    }

    public String getUid() {
        return uid;
    }

    public String getTribeNick() {
        return tribeNick;
    }
}

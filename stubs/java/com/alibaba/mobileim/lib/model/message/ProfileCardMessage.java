/*
 * Stand-in for com.alibaba.mobileim.lib.model.message.ProfileCardMessage of the Alibaba OpenIM SDK
 * (not served by any registry): a contact card sent in a chat.
 */
package com.alibaba.mobileim.lib.model.message;

/**
 * 名片消息。
 */
public class ProfileCardMessage extends Message {

    private int profileType;
    private String profileCardShowName;
    private String profileCardUserId;

    public ProfileCardMessage() {
        setSubType(52);
    }

    /** 1: the card of a public account (shown by name), else of a user (shown by id). */
    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public String getProfileCardShowName() {
        return profileCardShowName;
    }

    public void setProfileCardShowName(String profileCardShowName) {
        this.profileCardShowName = profileCardShowName;
    }

    public String getProfileCardUserId() {
        return profileCardUserId;
    }

    public void setProfileCardUserId(String profileCardUserId) {
        this.profileCardUserId = profileCardUserId;
    }
}

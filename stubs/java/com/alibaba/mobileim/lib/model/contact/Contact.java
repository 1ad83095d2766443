/*
 * Stand-in for com.alibaba.mobileim.lib.model.contact.Contact of the Alibaba OpenIM SDK (not
 * served by any registry): a contact of the account (the app names the type in
 * IYWCrossContactProfileCallback; the SDK's settings and blacklist code use its members).
 */
package com.alibaba.mobileim.lib.model.contact;

import android.content.ContentValues;

import com.alibaba.mobileim.gingko.presenter.contact.IContact;

/**
 * SDK内部的联系人。
 */
public class Contact implements IContact {

    private String userId;
    private String showName;
    private int msgRecFlag;
    private int state;

    public Contact() {
    }

    public Contact(String userId, String showName) {
        this.userId = userId;
        this.showName = showName;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String getShowName() {
        return showName;
    }

    public int getMsgRecFlag() {
        return msgRecFlag;
    }

    public void setMsgRecFlag(int msgRecFlag) {
        this.msgRecFlag = msgRecFlag;
    }

    /** 0 = normal; other values mark e.g. a blacklisted contact. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The contact row: userId, showName, receiveFlag, state. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("showName", showName);
        values.put("receiveFlag", msgRecFlag);
        values.put("state", state);
        return values;
    }
}

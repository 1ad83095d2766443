/*
 * Stand-in for com.alibaba.mobileim.gingko.presenter.contact.ContactPresenter of the Alibaba
 * OpenIM SDK (not served by any registry): looks contacts up. Without the IM server no contact
 * profile is held, so every lookup finds none.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

/**
 * 联系人查询。
 */
public class ContactPresenter {

    /** The contact of the (long) id; null: not known. */
    public Object getContact(String userId) {
        return null;
    }
}

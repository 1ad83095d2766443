/*
 * Stand-in for com.alibaba.mobileim.gingko.presenter.contact.IContact of the Alibaba OpenIM SDK
 * (not served by any registry): a contact as the views see it.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;

/**
 * 联系人。
 */
public interface IContact extends ISearchable {

    /** The name shown for the contact. */
    String getShowName();
}

/*
 * Stand-in for com.alibaba.mobileim.gingko.presenter.contact.IWxContact of the Alibaba OpenIM SDK
 * (not served by any registry): a contact as the SDK's presenter hands it out.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

/**
 * 联系人。
 */
public interface IWxContact {
    /** True for a shop's account. */
    boolean isSeller();
}

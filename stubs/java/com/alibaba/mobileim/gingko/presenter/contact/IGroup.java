/*
 * Stand-in for com.alibaba.mobileim.gingko.presenter.contact.IGroup of the Alibaba OpenIM SDK (not
 * served by any registry): a contact group as the views see it.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

/**
 * 联系人分组。
 */
public interface IGroup {

    String getName();
}

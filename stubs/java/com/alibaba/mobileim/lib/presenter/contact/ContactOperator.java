/*
 * Stand-in for com.alibaba.mobileim.lib.presenter.contact.ContactOperator of the Alibaba OpenIM
 * SDK (not served by any registry): the contact operations; callers here only hand it on.
 */
package com.alibaba.mobileim.lib.presenter.contact;

/**
 * 联系人操作。
 */
public class ContactOperator {
}

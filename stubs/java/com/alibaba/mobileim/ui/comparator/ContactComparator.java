/*
 * Stand-in for com.alibaba.mobileim.ui.comparator.ContactComparator of the Alibaba OpenIM SDK (not
 * served by any registry): the contact list's order, by shown name in Chinese collation.
 */
package com.alibaba.mobileim.ui.comparator;

/**
 * 联系人排序。
 */
public class ContactComparator extends ContactNameComparator {
}

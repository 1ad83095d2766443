/*
 * Stand-in for com.alibaba.mobileim.ui.comparator.ContactNameComparator of the Alibaba OpenIM SDK
 * (not served by any registry): orders contacts by shown name in Chinese collation.
 */
package com.alibaba.mobileim.ui.comparator;

import com.alibaba.mobileim.gingko.presenter.contact.IContact;

import java.util.Comparator;

/**
 * 联系人按名字排序。
 */
public class ContactNameComparator implements Comparator<IContact> {

    @Override
    public int compare(IContact a, IContact b) {
        return SearchableComparator.compareNames(a == null ? null : a.getShowName(), b == null ? null : b.getShowName());
    }
}

/*
 * Stand-in for com.alibaba.mobileim.ui.comparator.SearchableComparator of the Alibaba OpenIM SDK
 * (not served by any registry): orders searchable items by shown name in Chinese collation.
 */
package com.alibaba.mobileim.ui.comparator;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按显示名排序。
 */
public class SearchableComparator implements Comparator<ISearchable> {

    private static final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(ISearchable a, ISearchable b) {
        return compareNames(a == null ? null : a.getShowName(), b == null ? null : b.getShowName());
    }

    /** Chinese collation; missing names last. */
    static int compareNames(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return collator.compare(a, b);
    }
}

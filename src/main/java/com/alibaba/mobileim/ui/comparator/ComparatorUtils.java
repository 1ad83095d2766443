/*
 * Holds shared comparators for groups, contacts and searchable items. Also provides a collator for
 * the China locale that falls back to the default locale's collator if that lookup throws.
 */
package com.alibaba.mobileim.ui.comparator;

import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ComparatorUtils {
	public static final Comparator<IGroup> groupNameComparator = new Comparator<IGroup>() {

		// Built once with the comparator, so every comparison reuses the same collator.
		private final Collator collator = getCollator();// 获取中文排序器

		// A group with a name sorts before one without, and two unnamed or null groups compare
		// equal. For example, (named, null) gives -1 and (null, named) gives 1.
		@Override
		public int compare(IGroup htl1, IGroup htl2) {
			// 按组名排序，
			// 按Collator的方式完成,无论中文英文
			if (htl1 != null && htl1.getName() != null) {
				if (htl2 != null && htl2.getName() != null) {
	
					return this.collator.compare(htl1.getName(),
							htl2.getName());
				}else{
					return -1;
				}
			}else{
				if (htl2 != null && htl2.getName() != null) {
					return 1;
				}else{
					return 0;
				}
			}
		}
	};
	public static final Comparator<IContact> contactComparator = new ContactComparator();
	public static final Comparator<ISearchable> searchableComparator = new SearchableComparator();
	public static final Comparator<IContact> contactNameComparator = new ContactNameComparator();

	public static Collator getCollator() {
		// 特别处理一些特殊情况无法获取中文排序器的情况
		try {
			return Collator.getInstance(Locale.CHINA);
			
		} catch (Exception e) {
			WxLogger.warn("ComparatorUtils", "getCollator", e);
			return Collator.getInstance();// 获取默认的排序器
		}
	}
}

/*
 * Checks that the shared comparators in ComparatorUtils order group lists and contact lists by the
 * Chinese reading of their names, and that a group with a null name and a null list entry do not
 * stop the sort.
 */
package com.alibaba.mobileim.ui.comparator;

import static org.junit.Assert.assertEquals;

import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.contact.GroupContact;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComparatorUtilsTest {

    private static IGroup group(String name) {
        GroupContact group = new GroupContact();
        group.setGroupName(name);
        return group;
    }

    @Test // IM-UI-1
    public void groupsAndContactsSortInChineseOrder() {
        // 阿 reads as a and 张 as zh, so 阿里 comes first; both the null-named group and the null
        // entry end up behind the named groups, at positions 2 and 3.
        List<IGroup> groups = new ArrayList<IGroup>(Arrays.asList(group(null), group("张三"), null, group("阿里")));
        groups.sort(ComparatorUtils.groupNameComparator);
        assertEquals("阿里", groups.get(0).getName());
        assertEquals("张三", groups.get(1).getName());

        List<IContact> contacts = new ArrayList<IContact>(Arrays.asList(new Contact("c1", "王五"), new Contact("c2", "李四")));
        // 李 (li) sorts ahead of 王 (wang) even though it was added second.
        contacts.sort(ComparatorUtils.contactComparator);
        assertEquals("李四", contacts.get(0).getShowName());
    }
}

/*
 * Stand-in for com.alibaba.mobileim.gingko.model.contact.ISearchable of the Alibaba OpenIM SDK (not
 * served by any registry): something found and listed by its shown name.
 */
package com.alibaba.mobileim.gingko.model.contact;

/**
 * 可搜索项。
 */
public interface ISearchable {

    String getShowName();
}

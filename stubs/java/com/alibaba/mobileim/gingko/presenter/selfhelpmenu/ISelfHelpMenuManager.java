/*
 * Stand-in for com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager of the
 * Alibaba OpenIM SDK (not served by any registry): the shop chats' self-help menus (no member is
 * used here).
 */
package com.alibaba.mobileim.gingko.presenter.selfhelpmenu;

/**
 * 自助菜单管理。
 */
public interface ISelfHelpMenuManager {
}

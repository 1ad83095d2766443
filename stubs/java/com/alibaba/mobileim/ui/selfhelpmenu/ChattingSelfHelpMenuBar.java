/*
 * Stand-in for com.alibaba.mobileim.ui.selfhelpmenu.ChattingSelfHelpMenuBar of the Alibaba OpenIM
 * SDK (not served by any registry): the self-help menu bar of a shop chat, telling its listeners of
 * taps on its top menus and their sub menus.
 */
package com.alibaba.mobileim.ui.selfhelpmenu;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.mobileim.lib.model.selfhelpmenu.SubMenuItem;
import com.alibaba.mobileim.lib.model.selfhelpmenu.TopMenuItem;

/**
 * 自助菜单栏。
 */
public class ChattingSelfHelpMenuBar extends LinearLayout {

    public interface OnMenuItemClickListener {
        /** A top menu (without sub menus) was tapped. */
        void onMenuItemClick(ChattingSelfHelpMenuBar bar, TopMenuItem item, int position);

        /** Any top menu was tapped. */
        void onMenuItemClick();
    }

    public interface OnSubMenuItemClickListener {
        void onSubMenuItemClick(ChattingSelfHelpMenuBar bar, SubMenuItem item, int position);
    }

    private OnMenuItemClickListener menuItemClickListener;
    private OnSubMenuItemClickListener subMenuItemClickListener;

    public ChattingSelfHelpMenuBar(Context context) {
        super(context);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSubMenuItemClickListener(OnSubMenuItemClickListener listener) {
        subMenuItemClickListener = listener;
    }

    /** A tap on the top menu at position (a sub menu's tap goes to clickSubMenu). */
    public void clickMenu(TopMenuItem item, int position) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick();
            menuItemClickListener.onMenuItemClick(this, item, position);
        }
    }

    public void clickSubMenu(SubMenuItem item, int position) {
        if (subMenuItemClickListener != null) {
            subMenuItemClickListener.onSubMenuItemClick(this, item, position);
        }
    }
}

/*
 * Stand-in for com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView of the
 * Alibaba OpenIM SDK (not served by any registry): the chat's pull-to-refresh message list, around
 * the list view it holds.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.widget.ListView;

/**
 * 下拉刷新列表。
 */
public class PullToRefreshListView {

    private final ListView listView;

    public PullToRefreshListView(ListView listView) {
        this.listView = listView;
    }

    /** The list view inside (null when the chat shows its messages otherwise). */
    public ListView getRefreshableView() {
        return listView;
    }
}

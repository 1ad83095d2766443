/*
 * Stand-in for com.cjj.MaterialRefreshListener of the MaterialRefreshLayout library (not served by
 * any registry). Same names and roles as the library's class.
 */
package com.cjj;

/**
 * 刷新回调：下拉刷新必须实现，上拉加载更多按需覆盖。
 */
public abstract class MaterialRefreshListener {

    /**
     * Called when a pull-down refresh starts (also after autoRefresh()).
     */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /**
     * Called when the list is pulled up at its end while load-more is on. Does nothing unless
     * overridden.
     */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}

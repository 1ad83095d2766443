/*
 * Stand-in for com.alibaba.sdk.android.ui.bus.filter.FilterAction of the Alibaba UI-bus SDK (not
 * served by any registry): the action contract.
 */
package com.alibaba.sdk.android.ui.bus.filter;

/**
 * 过滤动作。
 */
public interface FilterAction {

    boolean execute(FilterContext context);
}

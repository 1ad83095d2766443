/*
 * Stand-in for com.alibaba.sdk.android.ui.bus.filter.Filter of the Alibaba UI-bus SDK (not served
 * by any registry): the filter contract.
 */
package com.alibaba.sdk.android.ui.bus.filter;

/**
 * URL 过滤器。
 */
public interface Filter {

    FilterInfo getFilterInfo();

    boolean doFilter(FilterContext context);
}

/*
 * Stand-in for com.alibaba.sdk.android.ui.bus.filter.actions.MethodOwner of the Alibaba UI-bus SDK
 * (not served by any registry): the object that hands out a MethodCallable; no member is used.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

/**
 * 方法的持有者。
 */
public interface MethodOwner {
}

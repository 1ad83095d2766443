/*
 * Stand-in for com.alibaba.mobileim.appmonitor.tiptool.TooltipMgr of the Alibaba OpenIM SDK (not
 * served by any registry): screen metrics of the application.
 */
package com.alibaba.mobileim.appmonitor.tiptool;

import com.alibaba.mobileim.YWAPI;

/**
 * 屏幕信息。
 */
public class TooltipMgr {

    private static final TooltipMgr instance = new TooltipMgr();

    public static TooltipMgr getInstance() {
        return instance;
    }

    public int getScreenWidth() {
        return YWAPI.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return YWAPI.getApplication().getResources().getDisplayMetrics().heightPixels;
    }
}

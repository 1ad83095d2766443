/*
 * Stand-in for com.alibaba.mobileim.appmonitor.tiptool.DensityUtil of the Alibaba OpenIM SDK (not
 * served by any registry): dp to px.
 */
package com.alibaba.mobileim.appmonitor.tiptool;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

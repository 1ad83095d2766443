/*
 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation: 3dp at density 1.5
 * gives 5.
 */
package com.example.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Always two decimals, e.g. 3.5 gives "3.50", rounding half-even as DecimalFormat does by default.
 */
package com.example.utils;

import java.text.DecimalFormat;

/**
 * 价格格式化，保留两位小数
 */
public class PriceFormatter {

    public static String formatDecimal(double number) {
        return new DecimalFormat("0.00").format(number);
    }
}

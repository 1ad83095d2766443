/*
 * Formats the current time as yyyy-MM-dd in the device's default time zone, with a new formatter
 * per call.
 */
package com.example.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期
 */
public class DateUtils {

    /** 当天日期，如 2018-03-15（不含"/"） **/
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}

/*
 * Stand-in for com.alibaba.wxlib.util.Base64Util of the Alibaba OpenIM SDK (not served by any
 * registry): Base64 helpers.
 */
package com.alibaba.wxlib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64工具。
 */
public class Base64Util {

    /** The long user id as URL-safe Base64 without padding or line breaks ("" for null). */
    public static String fetchEcodeLongUserId(String longUserId) {
        if (longUserId == null) {
            return "";
        }
        return Base64.encodeToString(longUserId.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}

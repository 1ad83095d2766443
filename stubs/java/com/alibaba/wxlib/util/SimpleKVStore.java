/*
 * Stand-in for com.alibaba.wxlib.util.SimpleKVStore of the Alibaba OpenIM SDK (not served by any
 * registry): a global key-value store (a SharedPreferences file of SysUtil's application).
 */
package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局键值存储。
 */
public class SimpleKVStore {

    private static SharedPreferences prefs() {
        return SysUtil.sApp.getSharedPreferences("wx_simple_kv", Context.MODE_PRIVATE);
    }

    public static long getLongPrefs(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static long getLongPrefs(String key) {
        return getLongPrefs(key, 0);
    }

    public static void setLongPrefs(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getStringPrefs(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setStringPrefs(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}

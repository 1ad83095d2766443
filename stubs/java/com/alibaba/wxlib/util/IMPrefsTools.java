/*
 * Stand-in for com.alibaba.wxlib.util.IMPrefsTools of the Alibaba OpenIM SDK (not served by any
 * registry): the SDK's preferences, the "ywPrefsTools" file that utility.PreferenceUtils also uses.
 */
package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SDK配置。
 */
public class IMPrefsTools {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ywPrefsTools", Context.MODE_PRIVATE);
    }

    /** The value, or "" when none is stored. */
    public static String getStringPrefs(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setStringPrefs(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setLongPrefs(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** The stored set, or null when none is stored. */
    public static Set<String> getStringSetValue(Context context, String key) {
        return prefs(context).getStringSet(key, null);
    }

    /** The value, or false when none is stored. */
    public static boolean getBooleanPrefs(Context context, String key) {
        return getBooleanPrefs(context, key, false);
    }

    public static boolean getBooleanPrefs(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPrefs(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}

/*
 * Stand-in for com.alibaba.wxlib.util.SharedPreferencesCompat of the Alibaba OpenIM SDK (not served
 * by any registry): saves a preferences edit.
 */
package com.alibaba.wxlib.util;

import android.content.SharedPreferences;

/**
 * SharedPreferences兼容。
 */
public class SharedPreferencesCompat {

    /** Saves the edit in the background (Editor.apply). */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}

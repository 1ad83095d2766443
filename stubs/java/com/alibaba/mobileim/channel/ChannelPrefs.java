/*
 * Stand-in for com.alibaba.mobileim.channel.ChannelPrefs of the Alibaba OpenIM SDK (not served by
 * any registry): the channel's global preferences (a SharedPreferences file of the application).
 */
package com.alibaba.mobileim.channel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通道全局配置。
 */
public class ChannelPrefs {

    private static SharedPreferences prefs() {
        return IMChannel.getAppContext().getSharedPreferences("wx_channel_prefs", Context.MODE_PRIVATE);
    }

    /** The value, or "" when none is stored. */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    /** The value, or 0 when none is stored. */
    public static long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}

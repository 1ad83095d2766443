/*
 * Stand-in for com.alibaba.wxlib.store.PersistManager of the Alibaba OpenIM SDK (not served by any
 * registry): persisted key-value pairs (a SharedPreferences file).
 */
package com.alibaba.wxlib.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化存储。
 */
public class PersistManager {

    private static final PersistManager instance = new PersistManager();

    public static PersistManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wx_persist", Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}

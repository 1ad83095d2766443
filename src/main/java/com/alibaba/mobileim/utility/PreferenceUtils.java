/*
 * Reads and writes typed values in a single private SharedPreferences file named ywPrefsTools,
 * shared by the whole process. The file handle is fetched once from the first Context passed in
 * and reused for every later call. Each write opens an editor, changes one key and hands it to
 * SharedPreferencesCompat.apply; getters fall back to a default when the key is absent.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SharedPreferencesCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PreferenceUtils {

    private static final String PREFS_TOOLS = "ywPrefsTools";
    private static final HashMap<String, SharedPreferences> prefsCache = new HashMap<String, SharedPreferences>();
    public static boolean enabled = true;

    /**
     * Set on the first call and never reset, so every later call uses the same preferences
     * regardless of the Context passed.
     */
    private static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs != null)
            return prefs;
        prefs = context.getSharedPreferences(PREFS_TOOLS, Context.MODE_PRIVATE);
        return prefs;
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * An absent key reads as 0.
     */
    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static long getLong(Context context, String key, long defaultVal) {
        SharedPreferences prefs = getPrefs(context);

        return prefs.getLong(key, defaultVal);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * An absent key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        SharedPreferences prefs = getPrefs(context);

        return prefs.getBoolean(key, defaultVal);
    }

    public static void putString(Context context, String key, String value) {
        // An empty key or a null value is ignored rather than stored, so a null value never clears
        // an entry; use remove for that.
        if(!TextUtils.isEmpty(key) && value != null){
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(key, value);
            SharedPreferencesCompat.apply(editor);

        }
    }

    public static String getString(Context context, String key) {
        // An absent key reads as the empty string.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultVal) {
        SharedPreferences prefs = getPrefs(context);

        return prefs.getString(key, defaultVal);
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Unlike the long and boolean getters, there is no default overload; the caller supplies it.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(context);

        return prefs.getInt(key, defaultValue);
    }

    public static void putStringSet(Context context, String key, Set<String> values) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putStringSet(key, values);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Returns null when the key is absent; the returned set must not be changed, which
     * getStringSet2 avoids by copying.
     */
    public static Set<String> getStringSet(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);

        return prefs.getStringSet(key, null);
    }

    /**
     * A copy of the stored set, which the caller may change (the set getStringSet returns must not
     * be changed); null when the key is absent.
     */
    public static Set<String> getStringSet2(Context context, String key) {
        Set<String> values = getStringSet(context, key);
        return values == null ? null : new HashSet<String>(values);
    }

}

/*
 * Stand-in for com.alibaba.mobileim.utility.SmilyManager of the Alibaba OpenIM SDK (not served by
 * any registry): turns smiley codes of a text into images. No smiley images are shipped here, so
 * texts stay as they are.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.text.SpannableString;

/**
 * 表情管理。
 */
public class SmilyManager {

    private static final SmilyManager instance = new SmilyManager();

    public static SmilyManager getInstance() {
        return instance;
    }

    /** The text with its smileys drawn size px wide; null stays null. */
    public CharSequence getSmilySpan(Context context, String text, int size, boolean cache) {
        return text == null ? null : new SpannableString(text);
    }
}

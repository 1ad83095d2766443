/*
 * Stand-in for com.alibaba.mobileim.fundamental.widget.shortcutbadger.ShortcutBadger of the
 * Alibaba OpenIM SDK (obfuscated in the app's build as shortcutbadger.a_2; not served by any
 * registry): the unread count on the launcher icon. No launcher here shows badges, so the count is
 * only kept and the calls answer false (not shown).
 */
package com.alibaba.mobileim.fundamental.widget.shortcutbadger;

import android.content.Context;

/**
 * 桌面图标角标。
 */
public final class ShortcutBadger {

    private static int sCount;

    private ShortcutBadger() {
    }

    public static boolean applyCount(Context context, int badgeCount) {
        sCount = badgeCount;
        return false;
    }

    /** Clears the badge. */
    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }

    /** The count last applied. */
    public static int getCount() {
        return sCount;
    }
}

/*
 * Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder of the JPush Android SDK (not
 * served by any registry): the look of a pushed notification.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * 通知栏样式。
 */
public class BasicPushNotificationBuilder {

    protected final Context mContext;
    /** Small icon in the status bar. */
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
        mContext = context;
    }
}

/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush Android SDK (not served by any
 * registry: io.github.jpush:jiguang-sdk is JPush's server-side REST client). There is no push
 * server here, so the device never registers: getRegistrationID answers the system property
 * jpush.registration_id, empty by default, as the real SDK does before registration. The action
 * and extra names are JPush's own, so MyJPushReceiver can be driven by broadcasts.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 极光推送接口。
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";
    private static boolean sDebugMode;
    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders =
            new HashMap<Integer, BasicPushNotificationBuilder>();

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        if (sDebugMode) {
            Log.d(TAG, "init: no push server, the device stays unregistered");
        }
    }

    /**
     * Empty until the device is registered (it never is here, unless jpush.registration_id is
     * set).
     */
    public static String getRegistrationID(Context context) {
        return System.getProperty("jpush.registration_id", "");
    }

    /** Usage statistics: nothing to report without a server. */
    public static void onResume(Activity activity) {
        if (sDebugMode) {
            Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
        }
    }

    public static void onPause(Activity activity) {
        if (sDebugMode) {
            Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
        }
    }

    /**
     * Keeps the builder that notifications pushed with this builder id use.
     */
    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        sBuilders.put(builderId, builder);
    }

    /**
     * The builder kept for the id, or null.
     */
    public static BasicPushNotificationBuilder getPushNotificationBuilder(Integer builderId) {
        return sBuilders.get(builderId);
    }
}

/*
 * Stand-in for com.alibaba.mobileim.channel.IMChannel of the Alibaba OpenIM SDK (not served by
 * any registry): the SDK's global state (debug switch, application, app id and mode).
 */
package com.alibaba.mobileim.channel;

import android.content.Context;

import com.alibaba.mobileim.channel.constant.appid.DefaultAppIds;
import com.alibaba.wxlib.util.SysUtil;

/**
 * SDK全局信息。
 */
public class IMChannel {

    public static boolean DEBUG = false;

    /** The application (SysUtil's). */
    public static Context getAppContext() {
        return SysUtil.sApp;
    }

    /** The SDK's id of the host app (2 is the SDK's own IM client; this app is an OpenIM app). */
    public static int getAppId() {
        return DefaultAppIds.DEFAULT_APP_ID;
    }

    /** 2 when the SDK runs inside the SDK's own client; an OpenIM app runs in mode 0. */
    public static int getChannelMode() {
        return 0;
    }

    /** The host app's package name, "" before the application is known. */
    public static String getAppIdentifier() {
        Context context = getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    /** The SDK's app type: 2 inside the SDK's own IM client, 0 in an OpenIM app like this one. */
    public static int getAppType() {
        return 0;
    }
}

/*
 * Stand-in for com.alibaba.mobileim.channel.constant.appid.DefaultAppIds of the Alibaba OpenIM SDK
 * (not served by any registry): the app id used when none is configured.
 */
package com.alibaba.mobileim.channel.constant.appid;

/**
 * 默认appId。
 */
public class DefaultAppIds {

    /** The app id of an OpenIM app (not 2, the SDK's own IM client). */
    public static final int DEFAULT_APP_ID = 3;
}

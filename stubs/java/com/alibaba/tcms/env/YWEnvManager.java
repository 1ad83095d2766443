/*
 * Stand-in for com.alibaba.tcms.env.YWEnvManager of the Alibaba OpenIM SDK's push part (not served
 * by any registry): which server environment the app talks to; a released app talks to ONLINE.
 */
package com.alibaba.tcms.env;

import android.content.Context;

/**
 * 环境管理。
 */
public class YWEnvManager {

    public static YWEnvType getEnv(Context context) {
        return YWEnvType.ONLINE;
    }
}

/*
 * Stand-in for com.alibaba.mobileim.YWAPI of the Alibaba OpenIM SDK (not served by any registry;
 * the IM service is Alibaba's). Entry point: keeps the application and one YWIMKit per account.
 */
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 云旺SDK入口。
 */
public class YWAPI {

    private static Application sApplication;
    private static String sAppKey;
    private static final Map<String, YWIMKit> sKits = new HashMap<String, YWIMKit>();

    public static void init(Application application, String appKey) {
        sApplication = application;
        sAppKey = appKey;
    }

    /**
     * The kit of the account, made on first use and the same object afterwards.
     */
    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = appKey + "/" + userId;
        YWIMKit kit = sKits.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            sKits.put(key, kit);
        }
        return kit;
    }

    /** The application given to init (SysUtil's before it). */
    public static Application getApplication() {
        return sApplication != null ? sApplication : SysUtil.sApp;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    /** The kit that is logged in (the first found), null when none is. */
    static synchronized YWIMKit getLoggedInKit() {
        for (YWIMKit kit : sKits.values()) {
            if (kit.isLoggedIn()) {
                return kit;
            }
        }
        return null;
    }
}

/*
 * Reads the app's own version name and code from PackageManager, and reports whether a SIM card is
 * present through TelephonyManager on the application context.
 */
package com.example.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.example.global.MyApplication;

/**
 * 版本信息与SIM卡状态
 */
public class AppVersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty name, or 0 for the code below, when the package lookup fails.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 是否插入了SIM卡 **/
    public static boolean hasSimCard() {
        TelephonyManager manager = (TelephonyManager) MyApplication.sContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service counts as having no SIM.
        if (manager == null) {
            return false;
        }
        int state = manager.getSimState();
        // Any state other than absent or unknown counts as present, so a locked or not-ready SIM
        // returns true.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}

/*
 * Stand-in for com.alibaba.wxlib.util.SysUtil of the Alibaba OpenIM (YunWang) SDK (not served by
 * any registry): the application holder and the process checks.
 */
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * 进程与应用信息工具。
 */
public class SysUtil {

    /** The application, set by setApplication. */
    public static Application sApp;

    public static void setApplication(Application application) {
        sApp = application;
    }

    /**
     * The name of this process (e.g. "pkg" or "pkg:TcmsService"), or null when unknown.
     */
    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * True in the SDK's push service process (":TcmsService").
     */
    public static boolean isTCMSServiceProcess(Context context) {
        String name = getCurProcessName(context);
        return name != null && name.endsWith(":TcmsService");
    }

    /**
     * True in the application's main process (named after the package). Needs setApplication
     * first.
     */
    public static boolean isMainProcess() {
        if (sApp == null) {
            return false;
        }
        String name = getCurProcessName(sApp);
        return name == null || name.equals(sApp.getPackageName());
    }
}

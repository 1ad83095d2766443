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

    /** When set, every error log line is also kept as an error track. */
    public static boolean UPLOAD_ERROR_LOG = false;

    /** Keeps an error track: written to logcat under "WxErrorTrack". */
    public static void addErrorTrack(String tag, String msg, Throwable tr) {
        android.util.Log.w("WxErrorTrack", tag + ": " + msg, tr);
    }

    /** True when the SDK may start a logcat process (not on this stand-in's hosts). */
    public static boolean isbEnableLogcatProcess() {
        return false;
    }

    /** The SDK's log folder, with a trailing separator (created on demand). */
    public static String getLogPath() {
        java.io.File dir = new java.io.File(sApp.getFilesDir(), "wxlog");
        dir.mkdirs();
        return dir.getPath() + java.io.File.separator;
    }

    /** True when the application is a debug build. */
    public static boolean isDebug() {
        return sApp != null
                && (sApp.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The app key given to YWAPI.init. */
    public static String getAppkey() {
        return com.alibaba.mobileim.YWAPI.getAppKey();
    }

    /**
     * The caller's stack, one "class.method(file:line)" a line, from depth frames above the caller,
     * leaving out frames whose class starts with skipPrefix.
     */
    public static String getCallStack(int depth, String skipPrefix) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder builder = new StringBuilder();
        for (int i = 3 + depth; i < stack.length; i++) {
            if (skipPrefix == null || !stack[i].getClassName().startsWith(skipPrefix)) {
                builder.append('\n').append(stack[i]);
            }
        }
        return builder.toString();
    }
}

/*
 * Stand-in for com.alibaba.sdk.android.tlog.collect.TLogConfig of the Alibaba TLog SDK (not served
 * by any registry): the log settings, given once by whoever starts logging.
 */
package com.alibaba.sdk.android.tlog.collect;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.sdk.android.tlog.util.FileUtils;

/**
 * 日志配置。
 */
public class TLogConfig {

    /**
     * 日志加密器：加密失败时返回 null。
     */
    public interface Encryptor {
        byte[] encrypt(byte[] plain);
    }

    private static Context context;
    private static String logDir;
    private static String uuPlat;
    private static Encryptor encryptor;
    private static long expireTime;

    /**
     * 初始化：日志目录、写入文件头的设备标识（可为 null）、加密器（为 null 时不写日志）。
     */
    public static void init(Context ctx, String dir, String plat, Encryptor enc) {
        context = ctx;
        logDir = dir;
        uuPlat = plat;
        encryptor = enc;
        expireTime = FileUtils.computeExpireTime();
    }

    public static Context getContext() {
        return context;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getUuPlat() {
        return uuPlat;
    }

    public static Encryptor getEncryptor() {
        return encryptor;
    }

    /**
     * 调试包（debuggable）才打印调试日志。
     */
    public static boolean isDebug() {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static long getExpireTime() {
        return expireTime;
    }

    public static void setExpireTime(long time) {
        expireTime = time;
    }
}

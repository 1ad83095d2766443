/*
 * Stand-in for com.alibaba.wxlib.config.StorageConstant of the Alibaba OpenIM SDK (not served by
 * any registry): the SDK's storage folders, under SysUtil's application.
 */
package com.alibaba.wxlib.config;

import com.alibaba.wxlib.util.SysUtil;

import java.io.File;

/**
 * 存储路径。
 */
public class StorageConstant {

    /** The debug folder (holding "logcat"), on external storage when there is one. */
    public static String getDebugLogcatPath() {
        File root = SysUtil.sApp.getExternalFilesDir(null);
        return new File(root != null ? root : SysUtil.sApp.getFilesDir(), "wxdebug").getPath();
    }

    /** The SDK's file folder (downloads, images, markers), on external storage when there is one. */
    public static String getFilePath() {
        File root = SysUtil.sApp.getExternalFilesDir(null);
        File dir = new File(root != null ? root : SysUtil.sApp.getFilesDir(), "wxfile");
        dir.mkdirs();
        return dir.getPath();
    }
}

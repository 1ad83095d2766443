/*
 * Checks the camera permission against the global application context, so no Activity is needed,
 * and reports the external storage state and root path.
 */
package com.example.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.example.global.MyApplication;

/**
 * 权限与SD卡
 */
public class PermissionUtils {

    /** 是否已获得相机权限 **/
    public static boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(MyApplication.sContext,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** 拍照后裁剪前的检查，同相机权限 **/
    public static boolean hasPermission() {
        // Identical to hasCameraPermission.
        return hasCameraPermission();
    }

    /** SD卡是否可用 **/
    public static boolean isSdCardAvailable() {
        // True only in the fully mounted state; read-only mounts count as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** SD卡根目录，以"/"结尾 **/
    public static String getSdCardDir() {
        // The trailing slash lets callers append a file name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}

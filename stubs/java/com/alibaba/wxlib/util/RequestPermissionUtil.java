/*
 * Stand-in for com.alibaba.wxlib.util.RequestPermissionUtil of the Alibaba OpenIM SDK (not served by
 * any registry): asks for runtime permissions.
 */
package com.alibaba.wxlib.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 权限申请。
 */
public class RequestPermissionUtil {

    /**
     * onSuccess() when the app may read external storage; otherwise the fragment asks for it and
     * the callback gets onError(-1, ...).
     */
    public static void requestReadSdCardPermission(Fragment fragment, IWxCallback callback) {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess();
        } else {
            fragment.requestPermissions(new String[]{permission}, 0);
            callback.onError(-1, "no permission: " + permission);
        }
    }
}

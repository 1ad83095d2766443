package com.example.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 应用市场
 */
public class MarketUtils {

    /** 打开应用市场中packageName的详情页；marketPkg为空时由系统选择市场 **/
    public static void openMarket(Activity activity, String packageName, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!TextUtils.isEmpty(marketPkg)) {
            // Once pinned, a missing store app throws ActivityNotFoundException even if another
            // market is installed.
            intent.setPackage(marketPkg);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("您的手机没有安装应用市场");
        }
    }
}

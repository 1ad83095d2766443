/*
 * Builds driving-route deep links for three map apps, keeps those whose Intent resolves on the
 * device and lists them in a bottom sheet. names and intents are filled in step, so one index
 * refers to the same app in both, and the sheet item ids are those indexes. Baidu gets the
 * original bd09 coordinates; the other two get converted ones.
 */
package com.example.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cocosw.bottomsheet.BottomSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * 调起手机上已安装的地图应用导航（百度、高德、腾讯）。
 * 坐标为百度坐标（bd09ll），高德与腾讯需先转为国测局坐标（gcj02）。
 */
public class MapNavigationUtils {

    public static void showNavigationSheet(final Activity activity, String city, String sLat, String sLng, String sAddr,
                                           String dLat, String dLng, String dName) {
        String app = activity.getPackageName();
        // Place names are URI-encoded because they go into query strings; empty ones fall back to
        // fixed labels.
        String from = Uri.encode(TextUtils.isEmpty(sAddr) ? "我的位置" : sAddr);
        String to = Uri.encode(TextUtils.isEmpty(dName) ? "目的地" : dName);
        String[] s = bd09ToGcj02(sLat, sLng);
        String[] d = bd09ToGcj02(dLat, dLng);

        List<String> names = new ArrayList<>();
        final List<Intent> intents = new ArrayList<>();
        // Baidu accepts the bd09 values directly with coord_type=bd09ll, so no conversion is used
        // here.
        addIfInstalled(activity, names, intents, "百度地图", "com.baidu.BaiduMap",
                "baidumap://map/direction?origin=latlng:" + sLat + "," + sLng + "|name:" + from
                        + "&destination=latlng:" + dLat + "," + dLng + "|name:" + to
                        + "&coord_type=bd09ll&mode=driving&region=" + Uri.encode(city == null ? "" : city)
                        + "&src=" + app);
        addIfInstalled(activity, names, intents, "高德地图", "com.autonavi.minimap",
                "amapuri://route/plan/?sourceApplication=" + app + "&slat=" + s[0] + "&slon=" + s[1]
                        + "&sname=" + from + "&dlat=" + d[0] + "&dlon=" + d[1] + "&dname=" + to + "&dev=0&t=0");
        addIfInstalled(activity, names, intents, "腾讯地图", "com.tencent.map",
                "qqmap://map/routeplan?type=drive&from=" + from + "&fromcoord=" + s[0] + "," + s[1]
                        + "&to=" + to + "&tocoord=" + d[0] + "," + d[1] + "&referer=" + app);

        // When no app resolved, a toast is shown and no sheet appears.
        if (intents.isEmpty()) {
            ToastUtils.showToast("您的手机没有安装地图应用");
            return;
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(activity).title("选择地图导航");
        for (int i = 0; i < names.size(); i++) {
            // Item id i is the index into intents, which the listener receives as which.
            builder.sheet(i, names.get(i));
        }
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(intents.get(which));
            }
        }).show();
    }

    private static void addIfInstalled(Activity activity, List<String> names, List<Intent> intents,
                                       String name, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // resolveActivity returns null when no installed activity in that package handles the
        // link, so that app is left out.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            names.add(name);
            intents.add(intent);
        }
    }

    /** 百度坐标转国测局坐标，返回{纬度, 经度}；无法解析时原样返回 **/
    private static String[] bd09ToGcj02(String lat, String lng) {
        // Returns {lat, lng} in that order, matching s[0] as latitude and s[1] as longitude in the
        // links above.
        try {
            double x = Double.parseDouble(lng) - 0.0065;
            double y = Double.parseDouble(lat) - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
            return new String[]{String.valueOf(z * Math.sin(theta)), String.valueOf(z * Math.cos(theta))};
        } catch (NumberFormatException | NullPointerException e) {
            // Null or non-numeric input is passed through unchanged, so the links are still built
            // with the raw values.
            return new String[]{lat, lng};
        }
    }
}

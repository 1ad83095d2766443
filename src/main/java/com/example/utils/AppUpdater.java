/*
 * Checks the server for a newer app version and lets the user start a download. checkUpdate caps
 * automatic prompts at five per calendar day, tracked in shared preferences under upgroup_number
 * as date/count, and then requestVersionInfo queries versionUpdateUrl. A positive reply opens a
 * confirm dialog that starts DownloadApkService with the download URL. downloadApk fetches the
 * package to the SD card, updates a progress notification through the shared static
 * notificationManager, and on completion installs the file only if its package name and signatures
 * match the running app.
 */
package com.example.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.example.administrator.chelezai.R;
import com.example.bean.VersionUpdateBean;
import com.example.global.MyApplication;
import com.example.service.DownloadApkService;
import com.example.view.MaterialDesignDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * app更新
 */
public class AppUpdater {

    /**
     * Assigned by downloadApk before the download starts, then read by its callbacks and by
     * showDownloadProgress. Those paths depend on downloadApk having run first.
     */
    private static NotificationManager notificationManager;

    ///以普通模式检查更新
    public static void checkUpdate(Activity activity, AsyncHttpClient client, Gson gson) {
        // shouldCheckUpdate also clears a count stored on an earlier day, so counting restarts on
        // the first check of a new day.
        if (shouldCheckUpdate()) {
            requestVersionInfo(activity, client, gson,false);
        }
    }

    ///请求版本信息，manualCheck为true时表示点击按钮手动检查更新
    public static void requestVersionInfo(final Activity activity, final AsyncHttpClient client, final Gson gson, final boolean manualCheck) {
        RequestParams params = new RequestParams();
        params.put("version_code",AppVersionUtils.getVersionCode(activity));
        params.put("system","Android");
        client.get(ApiUrls.versionUpdateUrl+ MyApplication.getToken(),params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {//将结果转为VersionUpdateBean对象
                VersionUpdateBean versionUpdateBean = gson.fromJson(response.toString(), VersionUpdateBean.class);
                // Only the status field decides the branch; the data entity is read only when the
                // status is 200.
                switch (versionUpdateBean.getStatus()){
                    case 200:
                        VersionUpdateBean.DataEntity data = versionUpdateBean.getData();
                        if(data.getIs_upgrade()==1){//需要更新
                            showUpdateDialog(activity,data.getVersionInfo(),manualCheck);
                        }else{//不需要更新
                            if (manualCheck) {
                                ToastUtils.showToast("当前版本已是最新版本");
                            }
                        }
                        break;
                    // The retry passes the same manualCheck value, so a manual check still shows
                    // its result after the token refresh.
                    case 4001://token过期，重新获取后再次请求
                        MyApplication.getNetToken();
                        requestVersionInfo(activity,client,gson,manualCheck);
                        break;
                    // Any other status is ignored without a message, even for a manual check.
                    default:
                        break;
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                // A failure ends the check; a manual check tells the user.
                if (manualCheck) {
                    ToastUtils.showToast("检查更新失败");
                }
            }
        });
    }
    

    private static void showUpdateDialog(final Activity activity, final VersionUpdateBean.DataEntity.VersionInfoEntity versionInfo,boolean manualCheck) {
        if(!manualCheck){
            // Only automatic checks that reach the dialog are counted. The daily limit of five
            // therefore counts prompts shown, not requests sent, and manual checks never use up
            // the allowance.
            recordUpdateCheck();//自动检查时记录一次
        }
        String versionName = versionInfo.getVersion_name();
        String description = versionInfo.getDescription();

        // No action is passed for the second button. The download is handed to DownloadApkService,
        // which receives the URL in the download_url extra.
        DialogUtils.showConfirmDialog(activity, "发现新版本" + versionName, description, "立即更新", "以后再说", true, new MaterialDesignDialog.MateriaOption() {
            @Override
            public void action() {
                Intent intent = new Intent(activity, DownloadApkService.class);
                intent.putExtra("download_url",versionInfo.getDownload_url());
                activity.startService(intent);
            }
        },null);
    }




    public static void downloadApk(final Context context,String apkUrl){
        //检查SD卡是否存在
        if (PermissionUtils.isSdCardAvailable() == false){
            ToastUtils.showToast("您的手机没有SD卡");
            return;
        }
        notificationManager = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
        // The file name is fixed. Deleting the old file first stops FileDownloader's auto-resume
        // from continuing an earlier package at the same path.
        final String savePath = PermissionUtils.getSdCardDir()+"app-release.apk";
        new File(savePath).delete();
        FileDownloader.download(apkUrl,savePath,new SimpleDownloadCallback<File>(){
            @Override
            public void onSuccess(File result) {
                super.onSuccess(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Id 0 is the id showDownloadProgress posts under, so this call removes the
                // progress notification.
                notificationManager.cancel(0);
                ToastUtils.showToast("下载失败");

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                super.onLoading(total, current, isDownloading);
                showDownloadProgress(context,total,current);

                //检测下载完毕自动安装
                if(current>=total) {
                    notificationManager.cancel(0);
                    installApk(context,savePath);
                }
            }
        });
    }

    /**
     * Rebuilds and reposts the whole notification on each progress call under id 0, so the
     * previous notification is replaced rather than stacked.
     */
    private static void showDownloadProgress(Context context,long total,long current){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //设置通知的相关属性
        builder.setTicker("新版本正在下载");
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        // The byte counts are cast to int for the progress bar, so the values shown are exact only
        // below Integer.MAX_VALUE bytes.
        builder.setProgress((int)total,(int)current,false);
        builder.setSmallIcon(R.mipmap.notify_logo);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view__download_notification);
        remoteViews.setImageViewResource(R.id.iv_logo,R.mipmap.notify_logo);
        remoteViews.setTextViewText(R.id.tv_msg, "正在下载");
        // The percentage is computed in long arithmetic. For example, current 524288 of total
        // 1048576 gives 52428800/1048576 = 50, shown as "50%". A total of 0 throws
        // ArithmeticException.
        remoteViews.setTextViewText(R.id.tv_progress, (current*100)/total +"%");
        remoteViews.setProgressBar(R.id.pb_progress,(int)total,(int)current,false);
        builder.setContent(remoteViews);

        //使用通知
        Notification notification = builder.build();
        notification.contentView = remoteViews;
        notificationManager.notify(0, notification);
    }

    /**
     * 安装 app
     */
    private static void installApk(Context context,String savePath) {
        if (!TextUtils.isEmpty(savePath)) {
            // A package that fails the identity check is deleted instead of being offered for
            // install.
            if (!isSignedLikeInstalledApp(context, savePath)) {
                new File(savePath).delete();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + savePath), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * 安装包的包名与签名需与当前应用一致
     */
    private static boolean isSignedLikeInstalledApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 一天检查更新的次数不超过五次
     */
    private static boolean shouldCheckUpdate(){
        String group_number = SharedPrefsUtils.getString("upgroup_number", null);
        if(!TextUtils.isEmpty(group_number)){
            String[] numbers = group_number.split("/");
            String date = numbers[0];//日期
            // The count is parsed from the second part of the stored value, so it must be an
            // integer.
            int number = Integer.parseInt(numbers[1]);

            if(TextUtils.equals(DateUtils.getCurrentDate(),date)){//同一天比较检查次数
                if(number>=5){//达到5次，禁止检查更新
                    return false;
                }
                return true;
            }else{//已经过了一天
                SharedPrefsUtils.putString("upgroup_number", null);
                return true;
            }

        }
        return true;
    }

    /**
     * 请求一次，更新就加一次
     */
    private static void recordUpdateCheck(){
        String group_number = SharedPrefsUtils.getString("upgroup_number", null);
        if(TextUtils.isEmpty(group_number)){
            SharedPrefsUtils.putString("upgroup_number", DateUtils.getCurrentDate() + "/" + 1);
        }else{
            String[] numbers = group_number.split("/");
            String date = numbers[0];//日期
            int number = Integer.parseInt(numbers[1]);
            number++;
            SharedPrefsUtils.putString("upgroup_number", DateUtils.getCurrentDate() + "/" + number);
        }
    }

}

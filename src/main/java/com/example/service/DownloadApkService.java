/*
 * Started service that passes the intent's "download_url" extra to AppUpdater.downloadApk, with
 * the service as context; binding is not offered, since onBind returns null.
 */
package com.example.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.example.utils.AppUpdater;

/**
 * 下载Apk service
 */
public class DownloadApkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUpdater.downloadApk(this,
                intent.getStringExtra("download_url"));
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless new start requests are pending.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Stand-in for com.alibaba.sdk.android.tlog.logfile.UploadManager of the Alibaba TLog SDK (not
 * served by any registry): the log upload queue, worked off by an UploadHandler on its own thread.
 */
package com.alibaba.sdk.android.tlog.logfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.sdk.android.tlog.collect.Logger;
import com.alibaba.sdk.android.tlog.service.TLogService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志上传队列：仅在 Wi-Fi 下上传，网络变化时取消当前上传。
 */
public class UploadManager implements TLogService.UploadListener {

    public static final String TAG = "TLog.UploadManager";

    /**
     * 上传结果（JSON：success、message）的接收者。
     */
    public interface ResultListener {
        void onResult(String json);
    }

    static UploadManager instance;

    final List<String> fileList = new ArrayList<String>();
    UploadFileInfo currentUploadFileInfo;
    /** 正在上传的原日志文件 */
    String uploadFilePath;
    final Handler handler;
    private final Context context;
    private ResultListener resultListener;

    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            instance = new UploadManager(context.getApplicationContext(), thread.getLooper());
        }
        return instance;
    }

    UploadManager(Context context, Looper looper) {
        this.context = context;
        this.handler = new UploadHandler(this, looper);
        TLogService.uploadListener = this;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (currentUploadFileInfo != null && !isUploadAllowed()) {
                    handler.sendEmptyMessage(3);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * 把日志文件加入上传队列并开始上传。
     */
    public void addTask(String path) {
        handler.obtainMessage(4, path).sendToTarget();
    }

    boolean isUploadAllowed() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    void stopUpload() {
        handler.removeMessages(2);
    }

    void notifyResult(String msg, boolean success) throws JSONException {
        String json = new JSONObject().put("success", success).put("message", msg).toString();
        Logger.log(TAG, json);
        if (resultListener != null) {
            resultListener.onResult(json);
        }
    }

    static void onUploadFinished() {
        Logger.log(TAG, "all log files are uploaded");
    }

    @Override
    public void setUploadFile(String path) {
        Logger.log(TAG, "uploading " + path);
    }

    /**
     * 一个文件上传完：不再有进行中的上传，接着传下一个。
     */
    @Override
    public void onSuccess(String filePath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentUploadFileInfo = null;
            }
        });
        handler.sendEmptyMessage(2);
    }

    /**
     * 一个文件上传失败：报告失败，接着传下一个。
     */
    @Override
    public void onFailure(String filePath, String reason) {
        try {
            notifyResult(reason, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onSuccess(filePath);
    }
}

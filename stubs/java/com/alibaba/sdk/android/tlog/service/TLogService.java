/*
 * Stand-in for com.alibaba.sdk.android.tlog.service.TLogService of the Alibaba TLog SDK (not served
 * by any registry): holds the log upload channel and its listener. The channel is an outside
 * service; this one uploads nothing: it records each request and answers success at once.
 */
package com.alibaba.sdk.android.tlog.service;

import com.alibaba.sdk.android.upload.UploadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志上传服务。
 */
public class TLogService {

    /**
     * 日志上传回调。
     */
    public interface UploadListener {
        /** 正在上传的日志文件（原文件） */
        void setUploadFile(String path);

        /** 上传成功 */
        void onSuccess(String filePath);
    }

    /**
     * 上传通道：记下请求和文件，随即回调成功。
     */
    public static class Uploader {
        public final List<String> files = new ArrayList<String>();
        public final List<UploadRequest> requests = new ArrayList<UploadRequest>();

        public void upload(UploadRequest req, String filePath, UploadListener listener) {
            requests.add(req);
            files.add(filePath);
            listener.onSuccess(filePath);
        }
    }

    public static Uploader uploader = new Uploader();

    /** 由上传队列（UploadManager）设置；为 null 时不上传 */
    public static UploadListener uploadListener;
}

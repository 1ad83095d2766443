/*
 * Stand-in for com.alibaba.sdk.android.tlog.service.TLogService of the Alibaba TLog SDK (not served
 * by any registry): holds the log upload channel and its listener. The channel is an outside
 * service; this one sends nothing: it records each request, reads the file and answers success,
 * or failure when the file is missing or cannot be read.
 */
package com.alibaba.sdk.android.tlog.service;

import com.alibaba.sdk.android.upload.UploadRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

        /** 上传失败（文件不存在或不可读） */
        default void onFailure(String filePath, String reason) {
        }
    }

    /**
     * 上传通道：记下请求和文件，读完文件回调成功，读不了回调失败。
     */
    public static class Uploader {
        public final List<String> files = new ArrayList<String>();
        public final List<UploadRequest> requests = new ArrayList<UploadRequest>();

        public void upload(UploadRequest req, String filePath, UploadListener listener) {
            requests.add(req);
            files.add(filePath);
            try (InputStream in = new FileInputStream(filePath)) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                    // the bytes the channel would send
                }
            } catch (IOException e) {
                listener.onFailure(filePath, e.toString());
                return;
            }
            listener.onSuccess(filePath);
        }
    }

    public static Uploader uploader = new Uploader();

    /** 由上传队列（UploadManager）设置；为 null 时不上传 */
    public static UploadListener uploadListener;
}

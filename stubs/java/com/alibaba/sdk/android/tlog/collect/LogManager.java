/*
 * Stand-in for com.alibaba.sdk.android.tlog.collect.LogManager of the Alibaba TLog SDK (not served
 * by any registry): owns the LogFileManager of the log file being written.
 */
package com.alibaba.sdk.android.tlog.collect;

import com.alibaba.sdk.android.tlog.logfile.LogFileManager;

/**
 * 日志管理：持有当前写入的日志文件。
 */
public class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    private LogFileManager fileManager;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /**
     * 打开日志文件，之后的日志写入此文件；打开失败返回 null，原文件不变。
     */
    public LogFileManager open(String path) {
        LogFileManager manager = new LogFileManager(path);
        if (!manager.open()) {
            return null;
        }
        fileManager = manager;
        return manager;
    }

    /**
     * 当前日志文件名，未打开时为 null。
     */
    public String getFileName() {
        return fileManager == null ? null : fileManager.getFileName();
    }

    /**
     * 关闭当前日志文件并交给上传队列。
     */
    public void rollFile() {
        if (fileManager != null) {
            fileManager.rollFile();
        }
    }
}

/*
 * Implements every xUtils ProgressCallback method as a no-op, so a download listener subclass
 * overrides only the events it needs; T is the result type passed to onSuccess.
 */
package com.example.utils;

import org.xutils.common.Callback;

/**
 * 下载回调的空实现，子类按需覆写
 */
public class SimpleDownloadCallback<T> implements Callback.ProgressCallback<T> {

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}

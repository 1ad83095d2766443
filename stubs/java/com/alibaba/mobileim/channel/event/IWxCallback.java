/*
 * Stand-in for com.alibaba.mobileim.channel.event.IWxCallback of the Alibaba OpenIM SDK (not
 * served by any registry): the result callback of IM operations.
 */
package com.alibaba.mobileim.channel.event;

/**
 * 异步操作回调。
 */
public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}

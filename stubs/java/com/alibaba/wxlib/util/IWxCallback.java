/*
 * Stand-in for com.alibaba.wxlib.util.IWxCallback of the Alibaba OpenIM SDK (not served by any
 * registry): the callback of the SDK's base library.
 */
package com.alibaba.wxlib.util;

/**
 * 回调。
 */
public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}

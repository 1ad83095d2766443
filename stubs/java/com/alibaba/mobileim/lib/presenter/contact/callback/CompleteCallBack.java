/*
 * Stand-in for com.alibaba.mobileim.lib.presenter.contact.callback.CompleteCallBack of the Alibaba
 * OpenIM SDK (not served by any registry): told when a contacts fetch is over.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

/**
 * 完成回调。
 */
public interface CompleteCallBack {

    void onFinish();
}

/*
 * Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK. The registry serves
 * com.alipay.sdk:alipaysdk-android, but a real payment must not be made: payment stand-ins always
 * answer unpaid. pay() returns Alipay's result string for a payment the user cancelled
 * (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付任务（须在子线程调用 pay）。
 */
public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Answers "user cancelled" in Alipay's result format; the order stays unpaid.
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

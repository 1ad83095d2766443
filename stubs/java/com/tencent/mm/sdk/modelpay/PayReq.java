/*
 * Stand-in for com.tencent.mm.sdk.modelpay.PayReq of the old WeChat Open SDK (not served by any
 * registry): a payment request, filled from the server's signed order.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信支付请求。
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    public PayReq() {
    }
}

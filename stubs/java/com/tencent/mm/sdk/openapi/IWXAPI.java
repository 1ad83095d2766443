/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the old WeChat Open SDK (not served by any
 * registry; payment goes through the WeChat app and Tencent's servers).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 与微信通信的接口。
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /**
     * Sends the request to WeChat; false when it could not be sent.
     */
    boolean sendReq(BaseReq req);
}

/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the old WeChat Open SDK (not served by
 * any registry). Payment stand-ins always answer unpaid: the API it makes finds no WeChat app, so
 * nothing is sent and no payment is made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 创建 IWXAPI。
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}

/*
 * Stand-in for com.alibaba.mobileim.YWLoginParam of the Alibaba OpenIM SDK (obfuscated in the
 * app's build as com.alibaba.mobileim.i; not served by any registry): IM account and password.
 */
package com.alibaba.mobileim;

/**
 * 登录参数。
 */
public class YWLoginParam {

    private final String mUserId;
    private final String mPassword;

    private YWLoginParam(String userId, String password) {
        mUserId = userId;
        mPassword = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }

    public String getUserId() {
        return mUserId;
    }

    public String getPassword() {
        return mPassword;
    }
}

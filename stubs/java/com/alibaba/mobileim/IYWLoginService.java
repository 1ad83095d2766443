/*
 * Stand-in for com.alibaba.mobileim.IYWLoginService of the Alibaba OpenIM SDK (not served by any
 * registry): logs the kit's account in and out.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 登录服务。
 */
public interface IYWLoginService {

    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);
}

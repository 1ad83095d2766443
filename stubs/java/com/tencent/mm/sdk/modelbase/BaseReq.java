/*
 * Stand-in for com.tencent.mm.sdk.modelbase.BaseReq of the old WeChat Open SDK (package
 * com.tencent.mm.sdk; not served by any registry): a request sent to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求。
 */
public abstract class BaseReq {
}

/*
 * Stand-in for cn.sharesdk.wechat.utils.WechatClientNotExistException of MobTech ShareSDK (not
 * served by any registry): WeChat is not installed.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {

    public WechatClientNotExistException() {
        super("WechatClientNotExistException");
    }
}

/*
 * Stand-in for cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException of MobTech ShareSDK
 * (not served by any registry): the installed WeChat cannot post to Moments. The stand-ins never
 * raise it, since no WeChat is installed here.
 */
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Throwable {

    public WechatTimelineNotSupportedException() {
        super("WechatTimelineNotSupportedException");
    }
}

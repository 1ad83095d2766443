/*
 * Stand-in for cn.sharesdk.wechat.moments.WechatMoments of MobTech ShareSDK (not served by any
 * registry): WeChat Moments. No WeChat client is installed here, so a share fails with
 * WechatClientNotExistException.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * 微信朋友圈。
 */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME, WechatClientNotExistException::new);
    }
}

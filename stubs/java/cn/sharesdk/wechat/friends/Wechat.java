/*
 * Stand-in for cn.sharesdk.wechat.friends.Wechat of MobTech ShareSDK (not served by any
 * registry): WeChat friends. No WeChat client is installed here, so a share fails with
 * WechatClientNotExistException.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * 微信好友。
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME, WechatClientNotExistException::new);
    }

    /**
     * 微信分享参数（WechatMoments 也用它）。
     */
    public static class ShareParams extends Platform.ShareParams {
        public String url;
        /** 1 text, 2 image, 4 web page. */
        public int shareType;

        public ShareParams() {
        }
    }
}

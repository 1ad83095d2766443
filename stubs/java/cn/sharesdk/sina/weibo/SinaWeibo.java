/*
 * Stand-in for cn.sharesdk.sina.weibo.SinaWeibo of MobTech ShareSDK (not served by any
 * registry). Weibo is reached through its servers, which are not here, so a share fails.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * 新浪微博。
 */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME);
    }

    /**
     * 微博分享参数。
     */
    public static class ShareParams extends Platform.ShareParams {
        public ShareParams() {
        }
    }
}

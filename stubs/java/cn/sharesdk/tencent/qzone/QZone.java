/*
 * Stand-in for cn.sharesdk.tencent.qzone.QZone of MobTech ShareSDK (not served by any registry).
 * No QQ client is installed here, so a share fails with QQClientNotExistException.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * QQ空间。
 */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME, QQClientNotExistException::new);
    }

    /**
     * QQ空间分享参数。
     */
    public static class ShareParams extends Platform.ShareParams {
        public String titleUrl;
        public String site;
        public String siteUrl;

        public ShareParams() {
        }
    }
}

/*
 * Stand-in for cn.sharesdk.tencent.qq.QQ of MobTech ShareSDK (not served by any registry). No QQ
 * client is installed here, so a share fails with QQClientNotExistException.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;

/**
 * QQ好友。
 */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME, QQClientNotExistException::new);
    }

    /**
     * QQ分享参数。
     */
    public static class ShareParams extends Platform.ShareParams {
        public String titleUrl;

        public ShareParams() {
        }
    }
}

/*
 * Stand-in for cn.sharesdk.system.email.Email of MobTech ShareSDK (not served by any registry).
 * Like the other platform stand-ins, a share is reported as failed.
 */
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * 邮件。
 */
public class Email extends Platform {

    public static final String NAME = "Email";

    public Email(Context context) {
        super(context, NAME);
    }

    /**
     * 邮件分享参数。
     */
    public static class ShareParams extends Platform.ShareParams {
        public ShareParams() {
        }
    }
}

/*
 * Stand-in for com.alibaba.mobileim.lib.model.provider.Constract of the Alibaba OpenIM SDK (not
 * served by any registry): the URIs of the SDK's message tables.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

/**
 * 消息表。
 */
public class Constract {

    public static class Messages {
        public static final Uri CONTENT_URI = Uri.parse("content://" + ContactsConstract.AUTHORITY + "/messages");
    }
}

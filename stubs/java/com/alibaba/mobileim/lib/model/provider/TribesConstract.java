/*
 * Stand-in for com.alibaba.mobileim.lib.model.provider.TribesConstract of the Alibaba OpenIM SDK
 * (not served by any registry): the URIs of the tribe tables (the last path segment names the
 * table, see DataModelHelper).
 */
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

/**
 * 群表。
 */
public class TribesConstract {

    public static class TribeTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + ContactsConstract.AUTHORITY + "/tribe");
    }

    public static class TribeMemberTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + ContactsConstract.AUTHORITY + "/tribeMember");
    }
}

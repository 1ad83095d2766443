/*
 * Stand-in for com.alibaba.mobileim.lib.model.provider.ContactsConstract of the Alibaba OpenIM SDK
 * (not served by any registry): the URIs of the contact tables (the last path segment names the
 * table, see DataModelHelper).
 */
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

/**
 * 联系人表。
 */
public class ContactsConstract {

    public static final String AUTHORITY = "com.alibaba.mobileim.gingko.model.provider";

    public static class BlacklistTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/blacklist");
    }

    public static class GroupsTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/wwgroup");
    }
}

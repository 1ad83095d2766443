/*
 * Stand-in for com.alibaba.mobileim.lib.model.contact.Contact of the Alibaba OpenIM SDK (not
 * served by any registry). The app only names the type (IYWCrossContactProfileCallback), so it
 * has no members yet.
 */
package com.alibaba.mobileim.lib.model.contact;

/**
 * SDK内部的联系人。
 */
public class Contact {
}

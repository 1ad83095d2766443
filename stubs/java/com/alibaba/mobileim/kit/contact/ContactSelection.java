/*
 * Stand-in for com.alibaba.mobileim.kit.contact.ContactSelection of the Alibaba OpenIM SDK (not
 * served by any registry): the chat list's head loader.
 */
package com.alibaba.mobileim.kit.contact;

/**
 * 聊天列表头像加载。
 */
public class ContactSelection extends ContactHeadLoader {
}

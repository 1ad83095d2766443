/*
 * Stand-in for com.alibaba.mobileim.gingko.presenter.contact.manager.ContactManager of the Alibaba
 * OpenIM SDK (not served by any registry): the account's contacts in memory.
 */
package com.alibaba.mobileim.gingko.presenter.contact.manager;

import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人管理。
 */
public class ContactManager {

    private final Map<String, Contact> contacts = new HashMap<String, Contact>();
    private final ContactsCache contactsCache = new ContactsCache();

    public void addContact(Contact contact) {
        contacts.put(contact.getUserId(), contact);
    }

    /** The contact, or null. */
    public IContact getContact(String userId) {
        return contacts.get(userId);
    }

    public ContactsCache getContactsCache() {
        return contactsCache;
    }

    /** Sets the contact's state (e.g. 0 = normal, out of the blacklist) and keeps the contact. */
    public void updateContactState(Contact contact, int state) {
        contact.setState(state);
        contacts.put(contact.getUserId(), contact);
    }

    /** Cached contact data: the message receive flag of each user id. */
    public static class ContactsCache {
        private final Map<String, Integer> msgRecFlagMap = new HashMap<String, Integer>();

        public Map<String, Integer> getMsgRecFlagMap() {
            return msgRecFlagMap;
        }
    }
}

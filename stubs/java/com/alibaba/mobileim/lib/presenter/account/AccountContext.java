/*
 * Stand-in for com.alibaba.mobileim.lib.presenter.account.AccountContext of the Alibaba OpenIM SDK
 * (not served by any registry): one logged-in account with its channel context and managers.
 */
package com.alibaba.mobileim.lib.presenter.account;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.gingko.presenter.contact.manager.ContactManager;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;

/**
 * 账号上下文。
 */
public class AccountContext {

    private final ChannelContext wxContext;
    private final ContactManager contactManager;
    private final ITribeManager tribeManager;
    private final YWConversationManager conversationManager;
    private int groupTimestamp;

    public AccountContext(ChannelContext wxContext, ContactManager contactManager, ITribeManager tribeManager,
                          YWConversationManager conversationManager) {
        this.wxContext = wxContext;
        this.contactManager = contactManager;
        this.tribeManager = tribeManager;
        this.conversationManager = conversationManager;
    }

    /** The account's (long) id. */
    public String getLid() {
        return wxContext.getAccountId();
    }

    /** The server's time now, ms. */
    public long getServerTime() {
        return wxContext.getCurrentTime();
    }

    public ChannelContext getWXContext() {
        return wxContext;
    }

    public ContactManager getContactManager() {
        return contactManager;
    }

    public ITribeManager getTribeManager() {
        return tribeManager;
    }

    public YWConversationManager getConversationManager() {
        return conversationManager;
    }

    /** Version of the locally stored contact groups (0 = none). */
    public int getGroupTimestamp() {
        return groupTimestamp;
    }

    public void setGroupTimestamp(int groupTimestamp) {
        this.groupTimestamp = groupTimestamp;
    }
}

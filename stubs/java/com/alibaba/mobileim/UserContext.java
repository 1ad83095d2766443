/*
 * Stand-in for com.alibaba.mobileim.UserContext of the Alibaba OpenIM SDK (not served by any
 * registry): the user-level handle of a logged-in account.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.lib.presenter.account.AccountContext;

/**
 * 用户上下文。
 */
public class UserContext {

    private final AccountContext accountContext;

    public UserContext(AccountContext accountContext) {
        this.accountContext = accountContext;
    }

    public AccountContext getAccountContext() {
        return accountContext;
    }
}

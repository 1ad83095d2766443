/*
 * Stand-in for com.alibaba.mobileim.lib.presenter.contact.callback.CONTACTS_STATE of the Alibaba
 * OpenIM SDK (not served by any registry): the state of a contacts fetch.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

/**
 * 联系人获取状态。
 */
public enum CONTACTS_STATE {
    STATE_INIT, STATE_SUCCESS, STATE_FAILED
}

/*
 * Stand-in for com.alibaba.mobileim.WXAPI of the Alibaba OpenIM SDK (not served by any registry):
 * the SDK's view of the account that is logged in (through YWAPI's kits).
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.util.ChannelUtil;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;

/**
 * 当前登录账号。
 */
public class WXAPI {

    private static final WXAPI instance = new WXAPI();

    private final ISelfHelpMenuManager selfHelpMenuManager = new ISelfHelpMenuManager() {
    };

    public static WXAPI getInstance() {
        return instance;
    }

    /** The id the logged-in account logged in with; null when no account is logged in. */
    public String getLoginUserId() {
        YWIMKit kit = YWAPI.getLoggedInKit();
        return kit == null ? null : kit.getUserId();
    }

    /** The logged-in id with its site prefix ("bob" -> "cnhhupanbob"). */
    public String getLongLoginUserId() {
        return ChannelUtil.getLongUserId(getLoginUserId());
    }

    public ISelfHelpMenuManager getSelfHelpMenuManager() {
        return selfHelpMenuManager;
    }
}

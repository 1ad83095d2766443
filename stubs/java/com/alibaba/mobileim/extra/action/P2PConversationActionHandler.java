/*
 * Stand-in for com.alibaba.mobileim.extra.action.P2PConversationActionHandler of the Alibaba
 * OpenIM SDK (not served by any registry): "wangwang://p2pconversation/open?toId=<id>[&appkey=<k>]"
 * opens the chat with that person.
 */
package com.alibaba.mobileim.extra.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.gingko.plugin.action.ActionHandler;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.kit.chat.WxChattingActvity;

/**
 * 打开单聊。
 */
public class P2PConversationActionHandler extends ActionHandler {

    /** An intent of the chat with toId for the logged-in account; onError(-1) without toId. */
    @Override
    public void handleAction(Context context, Uri action, IActionCallback callback) {
        String toId = action.getQueryParameter("toId");
        if (toId == null || toId.length() == 0) {
            callback.onError(-1, "no toId: " + action);
            return;
        }
        String appKey = action.getQueryParameter("appkey");
        Intent intent = new Intent(context, WxChattingActvity.class);
        intent.putExtra(WxChattingActvity.EXTRA_USER_ID, WXAPI.getInstance().getLoginUserId());
        intent.putExtra(WxChattingActvity.EXTRA_APP_KEY, appKey != null ? appKey : YWAPI.getAppKey());
        intent.putExtra(WxChattingActvity.EXTRA_CONTACT_ID, toId);
        callback.onSuccessResultIntent(0, intent);
    }
}

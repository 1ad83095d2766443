/*
 * Reacts to a successful unread-@ request by asking the conversation manager to check the
 * conversation for unread @ messages, passing the outer callback along. Errors and progress are
 * ignored, so the outer callback hears nothing when the request fails.
 */
package com.alibaba.mobileim.settings;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.conversation.BaseConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;

public class UnreadAtCallback implements IWxCallback {
    private static final String TAG = UnreadAtCallback.class.getSimpleName() + "@tribe";
    private Context context;
    private BaseConversation conversation;
    private IWxCallback callback;
    private YWConversationManager conversationManager;

    public UnreadAtCallback(Context context, BaseConversation conversation, 
            YWConversationManager conversationManager, IWxCallback callback) {
        super();
        this.context = context;
        this.conversation = conversation;
        this.conversationManager = conversationManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final Object... result) {
        WxLogger.debug(TAG, "result:" + result[0] + "  result.length:" + result.length);
        // The result values are only logged; the check runs the same way whatever they contain.
        conversationManager.checkHasUnreadAtMsgs(context, conversation, this.callback);
    }

    @Override
    public void onError(int code, String info) {

    }

    @Override
    public void onProgress(int progress) {

    }

}

/*
 * Receives the result of sending a read acknowledgement. On success in a tribe conversation, it
 * marks messages read locally: all of them when no list was given, or only the listed YWMessage
 * instances. Other conversation types get no local change. The caller's onSuccess then runs 200 ms
 * later through the shared handler, while errors are passed on at once.
 */
package com.alibaba.mobileim.settings;

import com.alibaba.mobileim.channel.HandlerHolder;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.conversation.BaseConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;

import java.util.ArrayList;
import java.util.List;

public class ReadAckCallback  implements IWxCallback{
    public static final String TAG = ReadAckCallback.class.getSimpleName() + "@tribe";
    private AccountContext account;
    private IWxCallback callback;
    private List<IMsg> messages;
    private BaseConversation conversation;
    public ReadAckCallback(AccountContext account, BaseConversation conversation, IWxCallback callback, List<IMsg> messages) {
        super();
        this.conversation = conversation;
        this.account = account;
        this.callback = callback;
        this.messages = messages;
    }

    @Override
    public void onSuccess(Object... values) {
        WxLogger.debug(TAG, "发送已读确认成功");
        if(this.conversation instanceof TribeConversation){
            TribeConversation conversation=(TribeConversation)this.conversation;
            // A null list means every message in the conversation; an empty list marks nothing.
            if(messages==null){
                conversation.markAllRead(this.account.getLid());
            }else if(messages.size()>0){
            	List<YWMessage> resultMessages =new ArrayList<YWMessage>(messages.size());
            	for(IMsg msg : messages){
            		// Entries that are not YWMessage instances are left out of the local marking.
            		if(msg instanceof YWMessage){
            			resultMessages.add((YWMessage)msg);
            		}
            	}
                conversation.markMessagesRead(resultMessages, this.account.getLid());
            }
        }
        
        if(callback!=null){
        	// Success reaches the caller 200 ms later, on the handler from HandlerHolder rather
        	// than on the current thread.
        	HandlerHolder.getInstance().getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					callback.onSuccess();
				}
			}, 200);
        }
    }

    @Override
    public void onError(int code, String info) {
        WxLogger.debug(TAG, "发送已读确认失败! code:" + code + " info:" + info);
        if(callback!=null){
            callback.onError(code, info);
        }
    }

    /**
     * Progress is ignored and not forwarded.
     */
    @Override
    public void onProgress(int progress) {
        
    }

}

/*
 * Handles the server's reply to a request to remove a contact from the blacklist. A reply with
 * return code 0 resets the contact's state through the contact manager, writes the contact into
 * the account's blacklist table, and passes the returned black id to the caller's callback. Any
 * other reply, and any error, reaches the caller through onError.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.gingko.presenter.contact.manager.ContactManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataModelHelper;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.contact.ContactOperator;

public class DeleteBlacklistCallback implements IWxCallback {

	private Contact contact;
	private IWxCallback callback;
	private ChannelContext accountContext;
	private ContactOperator contactOperator;
	private ContactManager contactManager;
	
	public DeleteBlacklistCallback(ChannelContext accountContext,IWxCallback callback,
		Contact contact,ContactManager contactManager,ContactOperator contactOperator)
	{
		this.accountContext = accountContext;
		this.callback = callback;
		this.contact = contact;
		this.contactManager = contactManager;
		this.contactOperator = contactOperator;
	}
	
	@Override
	public void onSuccess(Object... result) {
		// Success needs exactly one CntRspDelblack whose return code is 0. A null or empty array,
		// a longer array, another type or a nonzero code all fall through to the failure path
		// below.
		if(result != null && result.length == 1 
				&& result[0] instanceof CntRspDelblack)
		{
			CntRspDelblack response = (CntRspDelblack)result[0];
			if(response.getRetcode() == 0)
			{
				if(IMChannel.DEBUG)
				{
					WxLogger.debug("test", "移出黑名单成功");
				}
				// With no contact, the local update is skipped but the caller is still told of
				// success.
				if(null != contact)
				{
					contactManager.updateContactState(contact, 0);
					DataModelHelper.replace(IMChannel.getAppContext(),ContactsConstract.BlacklistTable.CONTENT_URI,
						accountContext.getAccountId(),
						contact.getContentValues());
				}
				
				String userList = response.getBlackId();
				if(null != callback)
				{
					callback.onSuccess(userList);
				}
				
				// Returning here keeps the failure path below from also running after a success.
				return;
			}
		}
		
		if(IMChannel.DEBUG)
		{
			WxLogger.debug("test", "移出黑名单失败");
		}
		if(null != callback)
		{
			// The server's return code is not passed on, so every rejected reply reaches the
			// caller as -1 with an empty message.
			callback.onError(-1, "");
		}
	}

	@Override
	public void onError(int code, String info) {
		if(null != callback)
		{
			// Channel errors are forwarded unchanged, and nothing is stored locally.
			callback.onError(code, info);
		}
	}

	@Override
	public void onProgress(int progress) {
	}

}

/*
 * Receives the server's group list reply, records whether the fetch succeeded, and keeps the
 * response for a later sync. Both onSuccess and onError set the state first and then call onFinish
 * on the completion callback, on every path. The caller waits for onFinish, checks getState, and
 * calls syncGroups only after STATE_SUCCESS. syncGroups compares the server timestamp with the
 * account's stored one; when they differ, it rebuilds the given list, replaces the account's rows
 * in the groups table and saves the new timestamp.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.model.contact.GroupContact;
import com.alibaba.mobileim.lib.model.datamodel.DataModelHelper;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;

import java.util.ArrayList;
import java.util.List;

public class GroupListCallback implements IWxCallback {
	private static final String TAG = GroupListCallback.class.getSimpleName();
	/**
	 * Starts at STATE_INIT and becomes STATE_SUCCESS or STATE_FAILED once a reply or error
	 * arrives.
	 */
	private CONTACTS_STATE state = CONTACTS_STATE.STATE_INIT;
	private CompleteCallBack callback;
	private ImRspGetWwGroup group;
	
	
	public GroupListCallback(CompleteCallBack callback)
	{
		this.callback = callback;
	}
	
	public CONTACTS_STATE getState()
	{
		return state;
	}

	@Override
	public void onSuccess(Object... result) {
		if(result != null && result.length == 1) {
			// A null element takes the failure branch below.
			ImRspGetWwGroup g = (ImRspGetWwGroup) result[0];
			if(g != null && g.getRetcode() == 0)
			{
				// The response is kept only on success, and syncGroups reads it, so syncGroups
				// needs a successful reply first.
				group = g;
				state = CONTACTS_STATE.STATE_SUCCESS;
				callback.onFinish();
			}
			else
			{
				state = CONTACTS_STATE.STATE_FAILED;
				callback.onFinish();
				if (IMChannel.DEBUG){
					String msg = g != null?"getGroups failed "+" retCode ="+g.getRetcode() : "getGroups failed ";
					WxLogger.error(TAG, msg);
				}
			}
		}
		else
		{
			state = CONTACTS_STATE.STATE_FAILED;
			callback.onFinish();
			if (IMChannel.DEBUG){
				WxLogger.debug(TAG, "failed");
			}
		}
	}

	@Override
	public void onError(int code, String info) {
		state = CONTACTS_STATE.STATE_FAILED;
		callback.onFinish();
		if (IMChannel.DEBUG){
			WxLogger.debug(TAG, "onError code="+code+" info="+info); 
		}
	}

	@Override
	public void onProgress(int progress) {
		
	}
	
	
	/**
	 * Returns true when the server timestamp differed from the local one and a refresh was
	 * attempted.
	 */
	public boolean syncGroups(List<IGroup> groups ,AccountContext context)
	{
		Context _context = IMChannel.getAppContext();

		boolean isFetchNewGroups = false;
		int localVer = context.getGroupTimestamp();
		int serverVer = group.getTimestamp();
		// Any difference triggers a refresh, not only a newer server value. For example, local 5
		// and server 3 still rebuild.
		if(serverVer != localVer)
		{
			isFetchNewGroups = true;
			ArrayList<UserGroup> users = group.getGroupList();
			// When the server sends no list, the caller's list and the table are left as they
			// were, but the new timestamp is still saved below.
			if(null != users)
			{
				// The caller's list is cleared and refilled in place, so the caller sees the
				// server's groups after the call. Null entries are skipped.
				groups.clear();
				for(UserGroup user : users)
				{
					if (user != null ) {
						GroupContact g = new GroupContact();
						g.setGroupId(user.getGroupId());
						g.setGroupName(user.getGroupName());
						g.setParentId(user.getParentId());
						groups.add(g);
					}
				}
				
				// All of this account's group rows are deleted before the bulk insert, so the
				// table ends up holding exactly the new list.
				DataModelHelper.delete(_context,
						ContactsConstract.GroupsTable.CONTENT_URI,
						context.getWXContext().getAccountId(), null, null);
				
				// An empty server list is replaced by one default group with id 0 and parent 0, so
				// after a refresh the list and the table hold at least one group.
				if(groups.size() == 0) {
					GroupContact g = new GroupContact();
					g.setGroupId(0);
					g.setGroupName("未分组联系人");
					g.setParentId(0);
					groups.add(g);
				}
				
				ContentValues[] value = new ContentValues[groups.size()];
				synchronized (groups) {
					int size = groups.size();
					for (int i = 0; i < size; i++) {
						// The cast holds here because every element was created as a GroupContact
						// just above.
						GroupContact group = (GroupContact) groups.get(i);
						value[i] = group.getContentValues();
					}
					DataModelHelper.bulkInsert(_context, ContactsConstract.GroupsTable.CONTENT_URI, 
							context.getWXContext().getAccountId(), value);
				}
			}
			// Saved after the table write, so a later call with the same server timestamp skips
			// the refresh.
			context.setGroupTimestamp(serverVer);
		}
		
		return isFetchNewGroups;
	}

}

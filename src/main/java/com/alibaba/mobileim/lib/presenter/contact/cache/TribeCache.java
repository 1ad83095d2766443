/*
 * Keeps tribe info in two in-memory lists, split by cache type, and a bounded cache of members'
 * tribe nicknames. Tribes come from the local tribe table through loadTribes or are added or
 * replaced by addTribe. A nickname miss returns null at once and starts a lookup: it reads the
 * member table in the background, asks the tribe manager's server call if that finds nothing, and
 * gives any result to the callback.
 */
package com.alibaba.mobileim.lib.presenter.contact.cache;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelUtil;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.gingko.model.tribe.TribeInfo;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.manager.ContactManager;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.datamodel.DataModelHelper;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.utility.IMLRUMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TribeCache {
	private ChannelContext channelContext;
	private ContactManager contactManager;
	/**
	 * Holds tribes with cache type 1. loadTribes rebuilds this list, and getPersistentTribes
	 * returns the list itself.
	 */
	private List<TribeInfo> persistentTribes = new ArrayList<TribeInfo>();
	/**
	 * Holds every other cache type. loadTribes never clears this list and only replaces entries
	 * that have the same tribe id.
	 */
	private List<TribeInfo> transientTribes = new ArrayList<TribeInfo>();
	/**
	 * Keys are the tribe id's digits followed by the user id, so tribe 42 and user "abc" give
	 * "42abc".
	 */
	private Map<String, String> nickCache = new IMLRUMap<String, String>(200);
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Counts tasks that have started but not yet reached onNickLoaded. start refuses new tasks
	 * once this is above 5.
	 */
	private int pendingNickRequests = 0;
	private ITribeManager tribeManager;

	public TribeCache(ChannelContext channelContext, ContactManager contactManager, ITribeManager tribeManager) {
		this.channelContext = channelContext;
		this.contactManager = contactManager;
		this.tribeManager = tribeManager;
	}

	/**
	 * Scans the persistent list first, so its entry wins if an id sits in both lists. Returns null
	 * when neither list has the id.
	 */
	public TribeInfo getTribeById(long tribeId) {
		TribeInfo result = null;
		int size = persistentTribes.size();
		for (int i = 0; i < size; i++) {
			TribeInfo item = persistentTribes.get(i);
			if (tribeId == item.getTribeId()) {
				result = item;
				break;
			}
		}
		if (result == null) {
			size = transientTribes.size();
			for (int i = 0; i < size; i++) {
				TribeInfo item = transientTribes.get(i);
				if (tribeId == item.getTribeId()) {
					result = item;
					break;
				}
			}
		}

		return result;
	}

	public synchronized void addTribe(TribeInfo tribeInfo) {
		// Removing first keeps one entry per tribe id across both lists, so a tribe whose cache
		// type changed moves to the other list instead of appearing twice.
		removeTribe(tribeInfo.getTribeId());
		// cache type 1 goes to the persistent list
		if (tribeInfo.getCacheType() == 1) {
			persistentTribes.add(tribeInfo);
		} else {
			transientTribes.add(tribeInfo);
		}
	}

	/**
	 * Removes at most one match and looks in the transient list only when the persistent list has
	 * none. Returns the removed entry or null.
	 */
	public synchronized TribeInfo removeTribe(long tribeId) {
		TribeInfo removedTribe = null;
		Iterator<TribeInfo> iter = persistentTribes.iterator();
		while (iter.hasNext()) {
			TribeInfo tribeInfo = iter.next();
			if (tribeInfo.getTribeId() == tribeId) {
				removedTribe = tribeInfo;
				break;
			}
		}
		if (removedTribe != null) {
			persistentTribes.remove(removedTribe);
		} else {
			iter = transientTribes.iterator();
			while (iter.hasNext()) {
				TribeInfo tribeInfo = iter.next();
				if (tribeInfo.getTribeId() == tribeId) {
					removedTribe = tribeInfo;
					break;
				}
			}
			if (removedTribe != null) {
				transientTribes.remove(removedTribe);
			}
		}
		return removedTribe;
	}

	public List<TribeInfo> getPersistentTribes() {
		return persistentTribes;
	}
	
	private void fetchTribeNick(final String userId, final long tribeId, final IWxCallback callback) {
		if (channelContext == null || TextUtils.isEmpty(userId))
			return;

		// AsyncTask is meant to be created and executed on the main thread, so the task is posted
		// there whatever thread called getTribeNick.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				new TribeNickTask(channelContext.getAccountId(), userId, tribeId, callback).start();
			}
		});
	}

	public String getTribeNick(String userId, long tribeId, IWxCallback callback) {
		// A miss returns null now, and any fetched nick arrives later through the callback. A hit
		// never calls the callback.
		String nick = nickCache.get(tribeId + userId);
		if (nick == null) {
			fetchTribeNick(userId, tribeId, callback);
		} else if (nick.equalsIgnoreCase(ChannelUtil.getShortUserId(userId))) {
			// 群成员的nick是用户id时，用联系人的nick来替代
			if (contactManager != null) {
				// Only the returned value changes; the cached entry still holds the id.
				IContact contact = contactManager.getContact(userId);
				if (contact != null)
					nick = contact.getShowName();
			}
		}

		return nick;
	}

	public void putTribeNick(String userId, long tribeId, String nick) {
		// Empty nicks are not cached, so the next getTribeNick for that member fetches again.
		if (!TextUtils.isEmpty(nick))
			nickCache.put(tribeId + userId, nick);
	}

	/**
	 * Returns true when at least one tribe with cache type 1 was loaded. Other rows pass through
	 * removeTribe, so a tribe already cached is replaced rather than added twice.
	 */
	public boolean loadTribes(Context context, ChannelContext channelContext) {
		persistentTribes.clear();
		Cursor cursor = null;
		try {
			cursor = DataModelHelper.query(context, TribesConstract.TribeTable.CONTENT_URI, channelContext.getAccountId(), null, null,
					null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TribeInfo tribeInfo = new TribeInfo();
					tribeInfo.readFromCursor(cursor);
					if (tribeInfo.getCacheType() == 1)
						persistentTribes.add(tribeInfo);
					else {
						removeTribe(tribeInfo.getTribeId());
						transientTribes.add(tribeInfo);
					}
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return persistentTribes.isEmpty() ? false : true;
	}

	private class TribeNickTask extends AsyncTask<String, Void, String> {
		private String accountId;
		private String userId;
		private long tribeId;
		private IWxCallback callback;

		public TribeNickTask(String accountId, String userId, long tribeId, IWxCallback callback) {
			this.accountId = accountId;
			this.userId = userId;
			this.tribeId = tribeId;
			this.callback = callback;
		}

		public void start() {
			// Limits the number of concurrent nick lookups
			if (pendingNickRequests > 5) {
				if (IMChannel.DEBUG)
					WxLogger.w("TribeCache", "getTribeNickTask exceed max count="
							+ pendingNickRequests);
			} else {
				++pendingNickRequests;
				execute("");
			}
		}
		
		protected String queryNickFromDb(String... params) {
			// Stays empty when no member row matches, which sends onNickLoaded on to the server
			// lookup.
			String nick = "";
			Cursor cursor = null;
			try {
				cursor = DataModelHelper.query(IMChannel.getAppContext(),
						TribesConstract.TribeMemberTable.CONTENT_URI, accountId, null, "tribe_id=? and user_id=?", new String[]{String.valueOf(tribeId), userId}, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex("user_tribe_nick");
					nick = cursor.getString(index);
				}
			} finally {
				if(cursor != null)
					cursor.close();
			}

			return nick;
		}
		
		protected void onNickLoaded(String nick) {
			// Decremented as soon as the database result arrives and before any server request, so
			// the limit counts only the database phase.
			--pendingNickRequests;
			if (!TextUtils.isEmpty(nick)) {
				nickCache.put(tribeId + userId, nick);
				if (callback != null) 
					callback.onSuccess(nick);
			} else {
				List<String> uidsToBeQueried = new ArrayList<String>();
				uidsToBeQueried.add(userId);
				// Asks the server about this one user. The reply is used only when it lists
				// exactly one member whose nick is non-empty and not the short user id; otherwise
				// the success callback is not called.
				tribeManager.getTribeMemberNickFromServer(tribeId, uidsToBeQueried, new IWxCallback() {
					
					@Override
					public void onSuccess(Object... result) {
						if (result != null && result.length > 0) {
							List<WXTribeMember> retMember = (List<WXTribeMember>) result[0];
							if (retMember.size() == 1) {
								WXTribeMember member = retMember.get(0);
								//移除群成员昵称是userID的情况
								if (!TextUtils.isEmpty(member.getTribeNick()) && !member.getTribeNick().equals(ChannelUtil.getShortUserId(userId))) {
									putTribeNick(member.getUid(), tribeId, member.getTribeNick());
									if (callback != null) callback.onSuccess(member.getTribeNick());
								}
							}
						}
						
					}
					
					@Override
					public void onProgress(int progress) {
						
					}
					
					@Override
					public void onError(int errCode, String description) {
						if (callback != null) callback.onError(errCode, description);
					}
				});
				
			}

		}
		
		@Override
		protected String doInBackground(String... params) {
			return queryNickFromDb(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			onNickLoaded(result);
		}
	}

	public Map<String, String> getNickCache() {
		return nickCache;
	}

}

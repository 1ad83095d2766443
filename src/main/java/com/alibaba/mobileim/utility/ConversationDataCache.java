/*
 * Holds one process-wide set of settings maps, keyed by peer id, tribe id, contact id, extra key
 * and plugin id, and turns settings requests into calls on the shared SettingRequester. The public
 * request methods feed dispatchRequest. It rewrites the argument list when the type needs it,
 * picks a ResponseCallback matching the type string, and hands both to SettingRequester with the
 * caller's sequence number. The maps are created once in the private constructor and exposed only
 * through getters that return the live maps, so every reader and writer shares this single
 * instance. Nothing in this class fills them.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.UserContext;
import com.alibaba.mobileim.settings.AllSettingsCallback;
import com.alibaba.mobileim.settings.CommonSettingsCallback;
import com.alibaba.mobileim.settings.CustomSettingsCallback;
import com.alibaba.mobileim.settings.PeerSettingsCallback;
import com.alibaba.mobileim.settings.PluginSettingsCallback;
import com.alibaba.mobileim.settings.ResponseCallback;
import com.alibaba.mobileim.callback.TribeSettingsCallback;
import com.alibaba.mobileim.channel.SettingRequester;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelUtil;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.settings.ContactSetting;
import com.alibaba.mobileim.gingko.model.settings.P2PSetting;
import com.alibaba.mobileim.gingko.model.settings.TribeSetting;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginSetting;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于聊天首页会话数据扩展的单例缓存
 */
public class ConversationDataCache {

	private HashMap<String, P2PSetting> p2pCache;

	/**
	 * Keyed by numeric tribe id; ConversationFilter looks tribes up here with the id it parses
	 * from the conversation id.
	 */
	private HashMap<Long, TribeSetting> tribeCache;
	
	private HashMap<String, ContactSetting> contactCache;
	
	private HashMap<String, String> extraCache;

	private HashMap<Long, PluginSetting> customPluginCache;

	/**
	 * Lazy holder: the JVM initializes this nested class, and so builds the single instance, only
	 * on the first getInstance call, and class initialization runs once even with concurrent
	 * callers.
	 */
	private static class InstanceHolder {
		private final static ConversationDataCache instance = new ConversationDataCache();
	}

	private ConversationDataCache() {
		p2pCache = new HashMap<String, P2PSetting>();
		tribeCache = new HashMap<Long, TribeSetting>();
		contactCache = new HashMap<String, ContactSetting>();
		extraCache = new HashMap<String, String>();
		customPluginCache = new HashMap<Long, PluginSetting>();
	}

	public static ConversationDataCache getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Maps a type string to its response callback and forwards the request. For peer requests
	 * SettingRequester receives the rewritten id list; for every other type it receives the
	 * caller's list unchanged.
	 */
	private void dispatchRequest(AccountContext accountContext, String type, List<Object> list, int seq, final IWxCallback callback){
		// 补偿对于userid的兼容处理
		if("peer".equals(type)){
			if(list != null){
				ArrayList<Object> alist = new ArrayList<Object>(list.size());
				for(int i = 0; i < list.size(); i++){
					Object obj = list.get(i);
					// Entries that are not IYWContact are dropped, so the rewritten list can be
					// shorter than the input. Each id is the app key as returned by
					// AccountInfoTools followed by the user id.
					if(obj instanceof IYWContact){
						String id = AccountInfoTools.getAppKey(((IYWContact)obj).getAppKey()) + ((IYWContact)obj).getUserId();
						// Ids with this prefix are passed through ChannelUtil.normalizeHupanId
						// before being added.
						if(id.startsWith("cnhhupan")){
							id = ChannelUtil.normalizeHupanId(id);
						}
						alist.add(id);
					}
				}
				list = alist;
			}
		}
		
		ResponseCallback responseCallback = null;
		if("common".equals(type)){
			if(list != null){
				// Common and extra callbacks receive String copies made with String.valueOf, so a
				// Long 42 becomes "42" and a null element becomes "null", while SettingRequester
				// still gets the original objects.
				ArrayList<String> tmplist = new ArrayList<String>(list.size());
				for(Object obj : list){
					tmplist.add(String.valueOf(obj));
				}
				responseCallback = new CommonSettingsCallback(accountContext, tmplist, callback);
			}else{
				responseCallback = new CommonSettingsCallback(accountContext, null, callback);
			}
		}else if("all".equals(type)){
			responseCallback = new AllSettingsCallback(accountContext, callback);
		}else if("extra".equals(type)){
			if(list != null){
				ArrayList<String> tmplist = new ArrayList<String>(list.size());
				for(Object obj : list){
					tmplist.add(String.valueOf(obj));
				}
				responseCallback = new CustomSettingsCallback(accountContext, tmplist, callback);
			}else{
				responseCallback = new CustomSettingsCallback(accountContext, null, callback);
			}
		}else if("tribe".equals(type)){
			// The tribe callback keeps the raw list, which holds Long ids when it comes from
			// requestTribeData.
			responseCallback = new TribeSettingsCallback(accountContext, list, callback);
		}else if("peer".equals(type)){
			responseCallback = new PeerSettingsCallback(accountContext, callback);
		}
		else if ("plugin".equals(type)) {
			responseCallback = new PluginSettingsCallback(accountContext,
					callback);
		}
		
		SettingRequester.getInstance().requestSettings(accountContext.getWXContext(), responseCallback, type, list, seq);
	}
	
	/**
	 * 请求指定的tribeid的信息
	 *
	 * @param list 待请求的tribe id
	 */
	public void requestTribeData(AccountContext accountContext, List<Long> list, int seq, final IWxCallback callback) {
		// A null list sends nothing and never invokes callback. A non-null list is copied into an
		// ArrayList of Object so it fits dispatchRequest's untyped parameter.
		if(list != null){
			dispatchRequest(accountContext, "tribe", new ArrayList<Object>(list), seq, callback);
		}
	}
	
	/**
	 * 请求所有类型的信息
	 */
	public void requestAllData(UserContext context, int seq, IWxCallback callback){
		// Sends type all with no list; AllSettingsCallback receives the answer.
		dispatchRequest(context.getAccountContext(), "all", null, seq, callback);
	}

	/**
	 * Each getter returns the live map, not a copy, so changes made through it are seen by every
	 * other user of the singleton.
	 */
	public HashMap<String, ContactSetting> getContactCache() {
		return contactCache;
	}
	
	public HashMap<String, String> getExtraCache() {
		return extraCache;
	}
	
	public HashMap<String, P2PSetting> getP2pCache() {
		return p2pCache;
	}

	public HashMap<Long, PluginSetting> getCustomPluginCache() {
		return customPluginCache;
	}
	
	
	
	
	public HashMap<Long, TribeSetting> getTribeCache() {
		return tribeCache;
	}
	
	
}

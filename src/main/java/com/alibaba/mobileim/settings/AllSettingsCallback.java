/*
 * Handles a successful all-settings response, which reaches parseData only after ResponseCallback
 * has seen a zero code. It first hands the raw JSON to the caller's callback, then spreads up to
 * five optional sections into local state. The "set" and "extra" values go to per-account string
 * prefs keyed by the account lid plus the setting key. The "tribe" and "peer" flags go to
 * ConversationDataCache, to loaded tribe and contact objects, and to batch database updates. The
 * "plugin" entries go to the custom plugin cache. The key lists for "set" and "extra" are fixed in
 * the constructor and decide which values are read.
 */
package com.alibaba.mobileim.settings;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelUtil;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.gingko.model.settings.P2pConFlag;
import com.alibaba.mobileim.gingko.model.settings.TribeConFlag;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginFlag;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginItem;
import com.alibaba.mobileim.gingko.model.tribe.TribeInfo;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataModelHelper;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.ConversationDataCache;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllSettingsCallback extends ResponseCallback {

    final String authority = "com.alibaba.mobileim.gingko.model.provider";
    /**
     * Base provider URI; the "user" path is appended to it for the extra peer update done when the
     * app id is 2.
     */
    final Uri contentUri=Uri.parse("content://"+authority);
    final String userPath="user";
    /**
     * The keys copied from the "set" section; a key that is not listed here is never stored.
     */
    private List<String> commonKeys;
    private List<String> customKeys;
    private AccountContext account;
    public AllSettingsCallback(AccountContext account,IWxCallback callback){
        super(callback);
        this.account=account;
        // A new instance has no list yet, so the five common setting keys are always filled in
        // here.
        if(commonKeys==null){
            commonKeys=new ArrayList<String>();
            commonKeys.add("receiveWwPcOL");
            commonKeys.add("keepOnline");
            commonKeys.add("pushWwPcOL");
            commonKeys.add("nonPushAtNight");
            commonKeys.add("msgRemindNoDisturb");
        }
        if(customKeys==null){
            // The custom key list is read from a string set stored per account under the
            // lid-prefixed "customSettingsKeySet" pref; when none is stored, customKeys stays null
            // and the "extra" section is skipped.
            Set<String> keys = IMPrefsTools.getStringSetValue(
                    IMChannel.getAppContext(), account.getLid() + "customSettingsKeySet");
            if(keys!=null)
                customKeys=new ArrayList<>(keys);
        }
    }
    
    @Override
    public void parseData(String data) {
    	handleSettings(data);
	}

	public void handleSettings (String jsonData) {
		parseSettings(jsonData);
	}
	
    private void parseSettings(String siteSettingsInfo) {
    	if (!TextUtils.isEmpty(siteSettingsInfo)) {
    		// The callback receives the raw JSON before any section is parsed, so it reports
    		// success even if parsing fails later.
    		if(callback!=null){
                callback.onSuccess(siteSettingsInfo);
            }
            WxLogger.debug("allsetting", siteSettingsInfo);
            // Records this fetch per account using the server's time, not the device clock.
            IMPrefsTools.setLongPrefs(IMChannel.getAppContext(), account.getLid() + "lastGetAllSettingsTime", account.getServerTime());
            JSONObject json = null;
			// Each section parser catches its own errors, but a section of the wrong JSON type
			// throws here and skips every section after it. For example, a "set" that is a string
			// stops tribe, peer, extra and plugin handling.
			try {
				json = new JSONObject(siteSettingsInfo);
				 if(json.has("set")){
		            	parseCommonSettings(json.getJSONObject("set"));
		            }
		            if(json.has("tribe")){
		            	parseTribeSettings(json.getJSONArray("tribe"));
		            }
		            if(json.has("peer")){
		            	parsePeerSettings(json.getJSONArray("peer"));
		            }
		            if(json.has("extra")){
		            	parseCustomSettings(json.getJSONObject("extra"));
                    }
		            if(json.has("plugin")){
                        parsePluginSettings(json.getJSONArray("plugin"));
                    }
			} catch (JSONException e) {
				 WxLogger.debug("GetSettings","parseSettings error!!!");
			}
			
    	}
    }
    
    /**
     * For each tribe entry, updates the tribe cache and any loaded TribeInfo, then writes all rows
     * in one batch update of the tribe table.
     */
    private void parseTribeSettings(JSONArray tribesJsonArray) {
		try {
	    	if(tribesJsonArray.length() > 0){
	    		ContentValues[] values=new ContentValues[tribesJsonArray.length()];
	    		List<String[]> whereArgs=new ArrayList<String[]>(tribesJsonArray.length());
		        for (int i=0; i<tribesJsonArray.length(); i++) {
		        	JSONObject tribeJsonObject = tribesJsonArray.getJSONObject(i); 
	     	        String[] args=null;
	                long tid=0;
	                int flag = 0;
	                int atFlag = 0;
		        	// An entry without "tid" keeps tid 0 and null where-args, but it still gets a
		        	// cache entry and a row.
		        	if(tribeJsonObject.has("tid")){
		                tid=tribeJsonObject.getLong("tid");
		                args=new String[]{String.valueOf(tid)};
		        	}
	                if(tribeJsonObject.has("flag"))
	                    flag=tribeJsonObject.getInt("flag");
	                if(tribeJsonObject.has("atFlag"))
	                    atFlag=tribeJsonObject.getInt("atFlag");
	                // 稳妥起见 以防atFlag为0 同时flag不为0的情况
	                if(flag!=0)
	                    atFlag=1;
	                TribeConFlag tribeConFlag = new TribeConFlag(tid, flag, atFlag);
	                ConversationDataCache.getInstance().getTribeCache().put(tid, tribeConFlag);
	                ContentValues value=new ContentValues();
	                // Packs atFlag above the low 8 bits and flag below them; flag 2 with atFlag
	                // forced to 1 gives (1<<8)|2 = 258.
	                value.put("recType", ((atFlag<<8)|flag));
	                values[i]=value;
	                // Slot i in values and entry i in whereArgs describe the same tribe, so the
	                // batch update pairs each row with its tribe id.
	                whereArgs.add(args);

                    TribeInfo tribeInfo = (TribeInfo) account.getTribeManager().getSingleTribe(tid);
                    if(tribeInfo != null){
                        tribeInfo.setAtFlag(atFlag);
                        tribeInfo.setMsgRecFlag(flag);
                    }
		        }
		        DataModelHelper.batchUpdate(IMChannel.getAppContext(), TribesConstract.TribeTable.CONTENT_URI,
		        		account.getLid(), "tribeid=?", whereArgs, values);
	        }
		} catch (JSONException e) {
			 WxLogger.debug("GetSettings","parseTribeSettings error!!!");
		}
	}

	/**
	 * For each peer entry with a "nick", stores its receive flag in the contacts flag map, any
	 * loaded Contact, the p2p cache and a database row; entries without a nick are skipped.
	 */
	private void parsePeerSettings(JSONArray peersJsonArray) {
    	try {
	    	if(peersJsonArray.length() > 0){
	    		ContentValues[] values=new ContentValues[peersJsonArray.length()];
	    		List<String[]> whereArgs=new ArrayList<String[]>(peersJsonArray.length());
		        for (int i=0; i<peersJsonArray.length(); i++) {
		        	JSONObject peerJsonObject = peersJsonArray.getJSONObject(i); 
		        	 if(peerJsonObject.has("nick")){
			        	 String tempNick = peerJsonObject.getString("nick");
			        	 // The nick is converted with ChannelUtil.toUserId first, and that form is
			        	 // the key for every cache and row below.
			        	 String nick = ChannelUtil.toUserId(tempNick);
		     	        String[] args=new String[]{nick};
		                int flag=0;
		               
		                if(peerJsonObject.has("flag"))
		                    flag=peerJsonObject.getInt("flag");
		                ContentValues value=new ContentValues();
		                value.put("receiveFlag", flag);
		                // The next free slot is whereArgs.size(), not i, so rows stay aligned with
		                // their args when entries are skipped; unused trailing slots stay null.
		                values[whereArgs.size()]=value;
		                whereArgs.add(args);
                        account.getContactManager().getContactsCache().getMsgRecFlagMap().put(nick, flag);
		                
	                    Contact contact = (Contact) account.getContactManager().getContact(nick);
	                    if (contact != null) {
	                        contact.setMsgRecFlag(flag);
	                    }
		                
		                String targetId=AccountInfoTools.resolveTargetKey(nick);
		                String targetAppKey=ChannelUtil.getAppKey(nick);
		                ConversationDataCache.getInstance().getP2pCache().put(nick, new P2pConFlag(targetAppKey,targetId,flag));
		        	 }
		        }
		        // The user table is updated only when the app id is 2; the blacklist table below
		        // is updated in every case.
		        if (IMChannel.getAppId() == 2) {
		            DataModelHelper.batchUpdate(IMChannel.getAppContext(), Uri.withAppendedPath(contentUri, userPath), 
		                    account.getLid(), "userId=?", whereArgs,
		                    values);
		        }
		        DataModelHelper.batchUpdate(IMChannel.getAppContext(), ContactsConstract.BlacklistTable.CONTENT_URI, 
		        		account.getLid(), "userId=?", whereArgs,
		                values);
	        }
		} catch (JSONException e) {
			 WxLogger.debug("GetSettings","parsePeerSetting error!!!");
		}
	}

	/**
	 * Reads each listed key with getString, so the first missing key throws and stops the loop;
	 * keys stored before it are kept.
	 */
	private void parseCommonSettings(JSONObject commonSettingsJsonObject){
		try {
			if(commonKeys!=null){
				Iterator<String> keys=commonKeys.iterator();
				while(keys.hasNext()){
					String key=keys.next();
					String value=commonSettingsJsonObject.getString(key);
					IMPrefsTools.setStringPrefs(IMChannel.getAppContext(), account.getLid()+key,value);
				}
			}
		} catch (JSONException e) {
			WxLogger.debug("GetSettings","parseCommonSettings error!!!");
		}		
    }

	/**
	 * Same rules as the common settings: the values are stored as lid-prefixed strings, and the
	 * first missing key ends the loop.
	 */
	private void parseCustomSettings(JSONObject customSettingsJsonObject){
		try {
			if(customKeys!=null){
				Iterator<String> keys=customKeys.iterator();
				while(keys.hasNext()){
					String key=keys.next();
					String value=customSettingsJsonObject.getString(key);
					IMPrefsTools.setStringPrefs(IMChannel.getAppContext(), account.getLid()+key,value);
				}
			}
		} catch (JSONException e) {
			WxLogger.debug("GetSettings","parseCustomSettings error!!!");
		}		
    }

    //解析从服务器取回的插件设置
    public void parsePluginSettings(JSONArray plugins) {
        try {
            // The id comes from optInt, so a missing id becomes 0. A missing "items" object throws
            // a NullPointerException, which the catch below logs.
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject itemJson = plugins.optJSONObject(i);
                long id = itemJson.optInt("id");
                int push = itemJson.optJSONObject("items").optInt("push", 1);
                PluginItem item = new PluginItem();
                item.setPush(push);
                PluginFlag pluginFlag = new PluginFlag();
                pluginFlag.setId(id);
                pluginFlag.setItem(item);
                ConversationDataCache.getInstance().getCustomPluginCache().put(id, pluginFlag);
            }
            // This second onSuccess carries no data and follows the raw-JSON call made earlier, so
            // the callback hears success twice when a "plugin" section is present.
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            WxLogger.warn("AllQueryCallback", "parseResult: ", e);
        }
    }

}

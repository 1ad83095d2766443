/*
 * Keeps account settings in one private shared preferences file and in static fields. It stores
 * target-key-to-app-key mappings under "appkey" keys and the reverse under "prefix" keys, a
 * server-given app id under "APPID_FROM_SRV" keys, saved user info, and an anonymous uid and
 * password. prepareTargetKey or setTargetKey sets the current target key and seeds mappings.
 * restoreAppKeys needs that key, reloads the app key and app id, and fetches the server map when
 * either is missing. getAppKey, resolvePrefix and buildKey read the stored mappings, and getAppId
 * serves the cached id.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.appid.DefaultAppIds;
import com.alibaba.mobileim.channel.util.ChannelUtil;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SharedPreferencesCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类，服务于账号系统
 * 
 */
public class AccountInfoTools {
	private static final String SHARE_PREFERENCES_IMBOX_ACCOUNT = "ywAccount"; // 账号保存

	/**
	 * Caches lookups made by getAppKey. setTargetKey clears it, but other writes of "appkey"
	 * entries leave it unchanged.
	 */
	private static Map<String, String> appKeyCache = new HashMap<String, String>();
	/**
	 * Created lazily by ensurePrefs.
	 */
	private static SharedPreferences prefs;

	/**
	 * Map last fetched through IMUtil.fetchAppPrefixMap. loadServerConfig treats each entry other
	 * than "APPID_FROM_SRV" as a target key and its app key.
	 */
	private static Map<String, String> serverConfig = new HashMap<String, String>();

	private static String targetKey = null; // 输入的appKey/taobaoId/或者prefix
	private static String cachedAppKey = null; // 需要区分的appKey
	/**
	 * 0 means not yet known; getAppId then returns the default id.
	 */
	private static int appId = 0;

	/**
	 * Opens the preferences file on first use. putAppKey and putAppId expect prefs to be open
	 * already.
	 */
	private static void ensurePrefs() {
		if (prefs == null) {
			prefs = IMChannel.getAppContext().getSharedPreferences(
					SHARE_PREFERENCES_IMBOX_ACCOUNT, Context.MODE_PRIVATE);
		}
	}

	public static void setTargetKey(String targetKey) {
		AccountInfoTools.targetKey = targetKey;
		// Clearing the cache drops app keys resolved for an earlier target.
		appKeyCache.clear();
		initDefaults();
	}

	/**
	 * Each built-in prefix maps to itself in both directions, so getAppKey and resolvePrefix
	 * return the prefix unchanged for these four.
	 */
	private static void initDefaults() {
		ensurePrefs();
		putAppKey("appkeycntaobao", "cntaobao");
		putAppKey("appkeycnhhupan", "cnhhupan");
		putAppKey("appkeycnalichn", "cnalichn");
		putAppKey("appkeyenaliint", "enaliint");

		putAppKey("prefixcntaobao", "cntaobao");
		putAppKey("prefixcnhhupan", "cnhhupan");
		putAppKey("prefixcnalichn", "cnalichn");
		putAppKey("prefixenaliint", "enaliint");
	}

	public static void prepareTargetKey(String taobaoId, final String appKey) {
		AccountInfoTools.targetKey = taobaoId;
		ensurePrefs();
		// Writes both directions. For example, taobaoId "x" with appKey "k" writes appkeyx=k and
		// prefixk=x.
		putAppKey("appkey" + taobaoId, appKey);
		putAppKey("prefix" + appKey, taobaoId);

		if (serverConfig != null)
			serverConfig.clear();
		// The fetch runs on a pool thread while this thread waits at most 10 seconds on the latch.
		// After a timeout or interrupt, the code below reads whatever serverConfig holds at that
		// moment.
		final CountDownLatch latch = new CountDownLatch(1);
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				serverConfig = IMUtil.fetchAppPrefixMap(targetKey);
				latch.countDown();
			}
		});
		try {
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		// Only the app id is taken from the fetched map here. A non-numeric value falls back to
		// the default id, and the id is saved under "APPID_FROM_SRV" plus the target key.
		if (serverConfig != null && serverConfig.size() > 0) {
			for (Entry<String, String> e : serverConfig.entrySet()) {
				if ("APPID_FROM_SRV".equals(e.getKey())) {
					try {
						appId = Integer.valueOf(e.getValue());
					} catch (NumberFormatException exp) {
						appId = DefaultAppIds.DEFAULT_APP_ID;
					}
					putAppId("APPID_FROM_SRV"
							+ AccountInfoTools.targetKey, appId);
					break;
				}
			}
		}
	}

	/**
	 * Fetches the map for target on the calling thread and stores every entry, returning true when
	 * the map is non-empty. An empty target throws IllegalArgumentException.
	 */
	private static boolean loadServerConfig(String target) {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(target))
			throw new IllegalArgumentException(
					"appkey is empty");
		if (serverConfig != null)
			serverConfig.clear();
		serverConfig = IMUtil.fetchAppPrefixMap(target);
		if (serverConfig != null && serverConfig.size() > 0) {
			isSuccess = true;
			for (Entry<String, String> entry : serverConfig.entrySet()) {
				if ("APPID_FROM_SRV".equals(entry
						.getKey())) {
					try {
						appId = Integer.valueOf(entry.getValue());
					} catch (NumberFormatException exp) {
						appId = DefaultAppIds.DEFAULT_APP_ID;
					}
					// The id is saved under the current targetKey rather than the target argument;
					// restoreAppKeys passes targetKey, so the two match there.
					putAppId("APPID_FROM_SRV"
							+ targetKey, appId);
				} else {
					putAppKey("appkey" + entry.getKey(), entry.getValue());
					putAppKey("prefix" + entry.getValue(), entry.getKey());
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Throws when no target key has been set. For "cntaobao" it returns true without loading
	 * anything. For any other target it reads the saved app key and app id, and asks the server
	 * only when either is missing or 0.
	 */
	public static boolean restoreAppKeys() {
		boolean isSuccess = true;
		ensurePrefs();
		if (TextUtils.isEmpty(targetKey))
			throw new WXRuntimeException("should call prepareTargetKey first");
		if (targetKey != null && !targetKey.equals("cntaobao")) {
			cachedAppKey = prefs.getString("appkey" + targetKey, null);
			appId = prefs.getInt(
					"APPID_FROM_SRV" + targetKey, 0);
			if (TextUtils.isEmpty(cachedAppKey) || appId == 0) {
				isSuccess = loadServerConfig(targetKey);
			}
		} else {
			isSuccess = targetKey != null
					&& (targetKey.equals("cntaobao") || targetKey
							.equals("cnhhupan"));
		}
		return isSuccess;
	}

	private static void putAppKey(String key, String value) {
		// An empty key or null value is ignored silently. Writes go through
		// SharedPreferencesCompat.apply, so the caller does not wait for them.
		if (!TextUtils.isEmpty(key) && value != null) {
			Editor edit = prefs.edit();
			edit.putString(key, value);
			SharedPreferencesCompat.apply(edit);
		}
	}

	private static void putAppId(String key, int value) {
		if (!TextUtils.isEmpty(key)) {
			Editor edit = prefs.edit();
			edit.putInt(key, value);
			SharedPreferencesCompat.apply(edit);
		}
	}

	/**
	 * Maps an app key back to its target key, and returns an unknown app key unchanged. For
	 * example, "cntaobao" gives "cntaobao" after initDefaults.
	 */
	public static String resolvePrefix(String prefix) {
		ensurePrefs();
		String v = prefs.getString("prefix" + prefix, "");
		return TextUtils.isEmpty(v) ? prefix : v;
	}

	public static String resolveTargetKey(String yourAppKey) {
		// Uses the prefix that ChannelUtil.getPrefixFromUserId takes from the id, and returns null
		// when that prefix is empty.
		yourAppKey = ChannelUtil.getPrefixFromUserId(yourAppKey);
		if (TextUtils.isEmpty(yourAppKey)) {
			return null;
		}
		String key = resolvePrefix(yourAppKey);
		return key;
	}

	/**
	 * Returns the cached or stored app key, or the target key itself when none is stored. Only
	 * found values are cached, so a miss is read from prefs again on the next call.
	 */
	public static String getAppKey(String targetKey) {
		ensurePrefs();
		String appKey = appKeyCache.get(targetKey);
		if (appKey == null) {
			appKey = prefs.getString("appkey" + targetKey, "");

			if (prefs == null || TextUtils.isEmpty(appKey)) {
				appKey = targetKey;
			} else {
				appKeyCache.put(targetKey, appKey);
			}
		}
		return appKey;
	}

	/**
	 * 由targetKey对应的appKey与小写的wxid拼接成key
	 */
	public static String buildKey(String targetKey, String wxid) {
		// wxid must not be null.
		return getAppKey(targetKey) + wxid.toLowerCase();
	}

	/**
	 * 保存用户id、extraInfo，并存于share preference
	 * 
	 * @param accountContext
	 */
	public static void saveAccount(AccountContext accountContext) {
		JSONObject userInfo = new JSONObject();
		try {
			// Saved under the bare account name, with no prefix, as a JSON string holding userId
			// and extraInfo. putAppKey needs prefs open already, and this method does not open it.
			userInfo.put("userId", accountContext.getLid());
			userInfo.put("extraInfo", accountContext.getWXContext()
					.getExtraInfo());
			putAppKey(accountContext.getWXContext()
					.getAccount(), userInfo.toString());
		} catch (JSONException e) {
			WxLogger.warn("warn", e);
		}
	}

	/**
	 * 获取用户id、extraInfo
	 * 
	 * @param accountContext
	 */
	public static void loadAccount(AccountContext accountContext) {
		ensurePrefs();
		String v = prefs.getString(accountContext.getWXContext()
				.getAccount(), "");
		if (!TextUtils.isEmpty(v)) {
			try {
				JSONObject o = new JSONObject(v);
				// If the stored string fails to parse or lacks a field, the error is logged and
				// any field set before the failure stays set. For example, with extraInfo missing,
				// userId is still updated.
				accountContext.getWXContext().setUserId(o.getString("userId"));

				accountContext.getWXContext()
						.setExtraInfo(o.getString("extraInfo"));
			} catch (JSONException e) {
				WxLogger.warn("warn", e);
			}
		}
	}

	/**
	 * 获取appId。 如果appId为0，返回默认的appId
	 */
	public static int getAppId() {
		if(appId == 0){
			WxLogger.error("AccountInfoTools", "getAppid is 0");
			return DefaultAppIds.DEFAULT_APP_ID;
		}
		return appId;
	}
	
	public static void saveAnnoyAccount(String uid,String password){
		if(prefs == null)
			prefs = IMChannel.getAppContext().getSharedPreferences(
					SHARE_PREFERENCES_IMBOX_ACCOUNT, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString("annoy_uid", uid);
		edit.putString("annoy_password", password);
		SharedPreferencesCompat.apply(edit);
	}
	
	public static String[] getAnnoyAccount(){
		if(prefs == null)
			prefs = IMChannel.getAppContext().getSharedPreferences(
					SHARE_PREFERENCES_IMBOX_ACCOUNT, Context.MODE_PRIVATE);
		// Both values are empty strings when nothing was saved.
		return new String[]{prefs.getString("annoy_uid", ""),prefs.getString("annoy_password", "")};
	}
	
	public static String normalizeId(String wxid){
		return ChannelUtil.normalizeUserId(wxid);
	}
}

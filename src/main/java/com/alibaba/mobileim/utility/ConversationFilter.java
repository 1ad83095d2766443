/*
 * Decides whether a conversation counts as enabled by combining its own status with the settings
 * held in ConversationDataCache. It reads the tribe, P2P or plugin map according to the
 * conversation type, and any other type is enabled whenever its status is positive.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.conversation.ConversationImpl;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.model.settings.P2PSetting;
import com.alibaba.mobileim.gingko.model.settings.TribeSetting;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginSetting;

public class ConversationFilter {

    /**
     * 检测该回话是否启用
     */
	public static boolean isConversationEnabled(ConversationImpl conversation){
		boolean enable = true;
		// A status of zero or below disables every conversation type before any cache lookup.
		if(conversation.getStatus() <= 0){
			return false;
		}
		if(conversation.getConversationType() == YWConversationType.Tribe){
			// The first five characters of the conversation id are dropped before parsing; a
			// non-numeric remainder throws NumberFormatException out of this method.
			long tribeId = Long.parseLong(conversation.getConversationId().substring(5));
			TribeSetting tribe = (TribeSetting) ConversationDataCache.getInstance().getTribeCache().get(tribeId);
			// A tribe missing from the cache defaults to 2, which counts as enabled; only a cached
			// status of 0 or 1 disables it.
			int status = 2;
			if(tribe != null){
				status = tribe.getStatus();
			}
			enable = status != 1 && status != 0;			
		}else if(conversation.getConversationType() == YWConversationType.P2P){
			String userId = conversation.getConversationId();
			P2PSetting contact = (P2PSetting) ConversationDataCache.getInstance().getP2pCache().get(userId);
			// Peers missing from the cache are enabled; a cached status of 1 is the only disabling
			// value.
			enable = contact == null || contact.getStatus() != 1;
		} else if (conversation.getConversationType() == YWConversationType.Custom) {
			String userId = conversation.getConversationId();
			if (userId != null && userId.startsWith("customsysplugin")) {
				// substring(15) strips exactly the fifteen-character customsysplugin prefix, so
				// customsysplugin42 gives 42. A suffix with non-digits skips the lookup and stays
				// enabled.
				String id = userId.substring(15);
				try {
					if (TextUtils.isDigitsOnly(id)) {
						long pluginId = Long.parseLong(id);
						PluginSetting plugin = (PluginSetting) ConversationDataCache
								.getInstance().getCustomPluginCache().get(pluginId);
						int status = 0;
						if (plugin != null && plugin.getInfo() != null) {
							status = plugin.getInfo().getStatus();
						} else {
							// A plugin missing from the cache, or without info, is set to status 1
							// and so enabled; only a cached info status of 0 disables it.
							status = 1;
						}
						return status != 0;
					}
				} catch (Throwable e) {
					// A digit string too long for a long, such as twenty digits, fails parsing
					// here; it is logged and the conversation stays enabled.
					WxLogger.error("UIUtils", "plugin id wrong:" + id, e);
				}

			}
		}
		return enable;
	}
	
	
	
}

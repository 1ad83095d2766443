/*
 * Reads the "plugin" array of a zero-code response into PluginFlag objects holding each plugin's
 * id and push setting. Each one goes into both the returned map and the custom plugin cache, keyed
 * by id. On success, the callback always receives the map, which is empty when there is no
 * "plugin" key. Any exception is reported to the callback as an error; entries cached before the
 * failure stay in the cache.
 */
package com.alibaba.mobileim.settings;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginFlag;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginItem;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.utility.ConversationDataCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginSettingsCallback extends ResponseCallback {
    private AccountContext account;

    public PluginSettingsCallback(AccountContext account, IWxCallback callback) {
        super(callback);
        this.account = account;
    }

    public void parsePluginSettings(String peerSettings) {
        try {
            Map<Long, PluginFlag> customPlugins = new HashMap<>();
            JSONObject json = new JSONObject(peerSettings);
            if (json.has("plugin")) {
                JSONArray itemsJson = json.optJSONArray("plugin");
                for (int i = 0; i < itemsJson.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, and the next
                    // line then throws a NullPointerException that the catch handles.
                    JSONObject itemJson = itemsJson.optJSONObject(i);
                    // A missing id reads as 0. Entries sharing an id overwrite each other in both
                    // the map and the cache.
                    long id = itemJson.optInt("id");
                    // push defaults to 1. A missing "items" throws a NullPointerException, which
                    // is caught below and reported to the callback as an error.
                    int push = itemJson.optJSONObject("items").optInt("push", 1);
                    PluginItem item = new PluginItem();
                    item.setPush(push);
                    PluginFlag pluginFlag = new PluginFlag();
                    pluginFlag.setId(id);
                    pluginFlag.setItem(item);
                    customPlugins.put(id, pluginFlag);
                    ConversationDataCache.getInstance().getCustomPluginCache().put(id, pluginFlag);
                }
            }
            if (callback != null) {
                callback.onSuccess(customPlugins);
            }
        } catch (Exception e) {
            WxLogger.warn("PluginQueryCallback", "parseResult: ", e);
            if (callback != null) {
                callback.onError(0, e.getMessage());
            }
        }
    }

    @Override
    public void parseData(String data) {
        parsePluginSettings(data);
    }
}

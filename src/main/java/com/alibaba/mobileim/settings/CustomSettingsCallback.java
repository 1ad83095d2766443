/*
 * Stores the "extra" section of a zero-code response as per-account string prefs and returns it as
 * a map. The key list comes from the caller, or else from the lid-prefixed "customSettingsKeySet"
 * string set, or else from every key in the response's extra object. Each value found is written
 * to prefs and to the extra cache of ConversationDataCache. The set of keys actually found is then
 * saved back as "customSettingsKeySet".
 */
package com.alibaba.mobileim.settings;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.utility.ConversationDataCache;
import com.alibaba.mobileim.utility.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSettingsCallback extends ResponseCallback {

    List<String> customKeys;
    private AccountContext account;
    
    public CustomSettingsCallback(AccountContext account,List<String> customKeys,IWxCallback callback) {
        super(callback);
        this.customKeys=customKeys;
        this.account=account;
        if(this.customKeys==null){
            // Fallback list from the key set saved by earlier responses; it stays null when no set
            // is stored.
            Set<String> keys = PreferenceUtils.getStringSet2(
                    IMChannel.getAppContext(), account.getLid() + "customSettingsKeySet");
            if(keys!=null)
                this.customKeys=new ArrayList<>(keys);
        }
    }
    @Override
    public void parseData(String data) {
        parseCustomSettings(data);
    }
    
    public void parseCustomSettings(String customSettingsStr) {
        try {
            JSONObject settingsObject = new JSONObject(customSettingsStr);
            // Without an "extra" section, neither onSuccess nor onError is called.
            if (settingsObject.has("extra")) {
                JSONObject commonSettingsObject = settingsObject.getJSONObject("extra");
                // Last fallback: every key in the response's extra object is taken as a custom
                // key.
                if(this.customKeys==null){
                    this.customKeys=new ArrayList<String>();
                    Iterator<String> iterator = commonSettingsObject.keys();
                    while (iterator.hasNext()) {
                        this.customKeys.add(iterator.next());
                    }
                }
                if (customKeys != null) {
                    Map<String,String> extra = new HashMap<String,String>(customKeys.size());
                    for (String key : customKeys) {
                        // A listed key missing from the response is skipped without error.
                        if (commonSettingsObject.has(key)) {
                                String value = commonSettingsObject.getString(key);
                                PreferenceUtils.putString(IMChannel.getAppContext(), account.getLid() + key, value);
                                extra.put(key, value);
                        }
                    }
                    // The saved set is replaced with only the keys found this time, so a key
                    // absent from one response drops out of later default lists.
                    Set<String> keySet = extra.keySet();
                    PreferenceUtils.putStringSet(IMChannel.getAppContext(), account.getLid() + "customSettingsKeySet",
                            keySet);
                    ConversationDataCache.getInstance().getExtraCache().putAll(extra);
                    if(callback!=null){
                        callback.onSuccess(extra);
                    }
                } 
            } 
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(0, e.getMessage());
            }
        }
    }
}

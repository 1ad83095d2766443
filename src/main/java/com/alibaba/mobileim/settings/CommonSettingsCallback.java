/*
 * Turns the "common" object of a zero-code response into per-account preferences and a
 * CommonSettings value. Each listed key that is present is stored under the lid plus the key: as
 * an int for every key except msgRemindNoDisturb, which is kept as text. A CommonSettings object
 * is then built from the same JSON, cached under the lid in ConversationDataCache's contact cache,
 * and passed to the callback. A parse failure reports an error to the callback instead.
 */
package com.alibaba.mobileim.settings;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.settings.CommonSettings;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.utility.ConversationDataCache;
import com.alibaba.mobileim.utility.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器取回来的通用设置项结果
 */
public class CommonSettingsCallback extends ResponseCallback {
    /**
     * Given by the caller; it falls back to the five standard common keys when null.
     */
    private List<String> commonKeys;
    private AccountContext account;
    public CommonSettingsCallback(AccountContext account,List<String> commonKeys,IWxCallback callback){
        super(callback);
        this.account=account;
        this.commonKeys=commonKeys;
        if(this.commonKeys==null){
            this.commonKeys=new ArrayList<>();
            this.commonKeys.add("receiveWwPcOL");
            this.commonKeys.add("keepOnline");
            this.commonKeys.add("pushWwPcOL");
            this.commonKeys.add("nonPushAtNight");
            this.commonKeys.add("msgRemindNoDisturb");
        }
    }
    
    public void parseSettings(String settingsJsonStr) {
        try {
            JSONObject settingsObject = new JSONObject(settingsJsonStr);
            // A missing or non-object "common" section throws here and ends in the catch. That
            // catch reports the error to the callback.
            JSONObject commonSettingsObject = settingsObject.getJSONObject("common");
            if (commonSettingsObject == null) {
                if(callback!=null){
                    callback.onError(0, "没查到普通设置项信息!");
                }
            } else {
                if (commonKeys != null) {
                    for (String key : commonKeys) {
                        if (commonSettingsObject.has(key)) {
                            // msgRemindNoDisturb holds nested JSON text, so it is kept as a
                            // string. The other keys use getInt, which throws on a non-number and
                            // jumps to the catch; keys written before that stay stored.
                            if (!key.equals("msgRemindNoDisturb")) {
                                int value = commonSettingsObject.getInt(key);
                                PreferenceUtils.putInt(IMChannel.getAppContext(), account.getLid() + key, value);
                            } else {
                                String value = commonSettingsObject.getString(key);
                                PreferenceUtils.putString(IMChannel.getAppContext(), account.getLid() + key, value);
                            }
                        }
                    }
                    // toCommonSettings reads all five fields itself, whatever commonKeys contains,
                    // so the cached object can include keys the caller's list left out.
                    CommonSettings commonSettings = toCommonSettings(commonSettingsObject);
                    ConversationDataCache.getInstance().getContactCache().put(account.getLid(), commonSettings);
                    if (callback != null) {
                        callback.onSuccess(commonSettings);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(0, "解析普通设置项失败!");
            }
        }
    }

    @Override
    public void parseData(String data) {
        parseSettings(data);
    }

    /**
     * Missing fields keep their defaults, 0 or "0000". A parse error midway keeps the values read
     * so far; for example, a non-numeric keepOnline leaves receiveWwPcOL as read and all later
     * fields at their defaults.
     */
    private CommonSettings toCommonSettings(JSONObject commonSettingsObject) {
        int receiveWwPcOL = 0;
        int keepOnline = 0;
        int pushWwPcOL = 0;
        int nonPushAtNight = 0;
        int noDisturbType = 0;
        String noDisturbstart = "0000";
        String noDisturbend = "0000";
        try {
            if (commonSettingsObject.has("receiveWwPcOL")) {
                receiveWwPcOL = commonSettingsObject.getInt("receiveWwPcOL");
            }
            if (commonSettingsObject.has("keepOnline")) {
                keepOnline = commonSettingsObject.getInt("keepOnline");
            }
            if (commonSettingsObject.has("pushWwPcOL")) {
                pushWwPcOL = commonSettingsObject.getInt("pushWwPcOL");
            }
            if (commonSettingsObject.has("nonPushAtNight")) {
                nonPushAtNight = commonSettingsObject.getInt("nonPushAtNight");
            }
            if (commonSettingsObject.has("msgRemindNoDisturb")) {
                // The no-disturb value is JSON inside a string and is parsed a second time;
                // {"type":1} yields type 1 with start and end both "0000".
                JSONObject noDisturb = new JSONObject(commonSettingsObject.getString("msgRemindNoDisturb"));
                if (noDisturb.has("type")) {
                    noDisturbType = noDisturb.getInt("type");
                }
                if (noDisturb.has("start")) {
                    noDisturbstart = noDisturb.getString("start");
                }
                if (noDisturb.has("end")) {
                    noDisturbend = noDisturb.getString("end");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return new CommonSettings(receiveWwPcOL, keepOnline, pushWwPcOL, nonPushAtNight, noDisturbType, 
                noDisturbstart, noDisturbend);
    }
}

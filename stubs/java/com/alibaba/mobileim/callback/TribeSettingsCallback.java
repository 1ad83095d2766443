/*
 * Stand-in for com.alibaba.mobileim.callback.TribeSettingsCallback of the Alibaba OpenIM SDK (not
 * served by any registry): parses the "tribe" settings reply, like its siblings in
 * com.alibaba.mobileim.settings.
 */
package com.alibaba.mobileim.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.settings.TribeConFlag;
import com.alibaba.mobileim.gingko.model.tribe.TribeInfo;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.settings.ResponseCallback;
import com.alibaba.mobileim.utility.ConversationDataCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 群设置项结果解析。
 */
public class TribeSettingsCallback extends ResponseCallback {

    private final AccountContext account;
    private final IWxCallback listener;

    /** tribeIds: the tribes asked for (the reply names them again). */
    public TribeSettingsCallback(AccountContext account, List<Object> tribeIds, IWxCallback callback) {
        super(callback);
        this.account = account;
        this.listener = callback;
    }

    /**
     * tribe[{tid, flag, atFlag}] -> the tribe cache, the held TribeInfo, then
     * onSuccess(List of TribeConFlag); bad JSON -> onError(0, "").
     */
    @Override
    public void parseData(String data) {
        try {
            JSONArray tribes = new JSONObject(data).optJSONArray("tribe");
            List<TribeConFlag> flags = new ArrayList<TribeConFlag>();
            for (int i = 0; tribes != null && i < tribes.length(); i++) {
                JSONObject tribe = tribes.getJSONObject(i);
                TribeConFlag flag = new TribeConFlag(tribe.getLong("tid"), tribe.optInt("flag"), tribe.optInt("atFlag"));
                ConversationDataCache.getInstance().getTribeCache().put(flag.getTribeId(), flag);
                TribeInfo info = account.getTribeManager() == null ? null
                        : account.getTribeManager().getSingleTribe(flag.getTribeId());
                if (info != null) {
                    info.setMsgRecFlag(flag.getStatus());
                    info.setAtFlag(flag.getAtFlag());
                }
                flags.add(flag);
            }
            if (listener != null) {
                listener.onSuccess(flags);
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.onError(0, "");
            }
        }
    }
}

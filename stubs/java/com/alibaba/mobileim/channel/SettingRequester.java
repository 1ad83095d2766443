/*
 * Stand-in for com.alibaba.mobileim.channel.SettingRequester of the Alibaba OpenIM SDK (not served
 * by any registry): settings requests to the IM server. The server is not reachable here, so this
 * stand-in answers in its place, at once, with the default settings of what is asked.
 */
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.settings.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 设置项请求。
 */
public class SettingRequester {

    private static final String[] COMMON_KEYS = {"receiveWwPcOL", "keepOnline", "pushWwPcOL", "nonPushAtNight"};
    private static final String NO_DISTURB = "msgRemindNoDisturb";

    private static final SettingRequester instance = new SettingRequester();

    public static SettingRequester getInstance() {
        return instance;
    }

    /**
     * Answers {code:0, message, <section>} with default values (flags 0, no quiet hours) for each
     * key or id in list: "common" -> common{}, "extra" -> extra{}, "peer" -> peer[{nick,flag}],
     * "tribe" -> tribe[{tid,flag,atFlag}], "plugin" -> plugin[], "all" -> set{}, tribe, peer,
     * extra, plugin. A null callback (an unknown type) gets nothing.
     */
    public void requestSettings(ChannelContext account, ResponseCallback callback, String type, List<Object> list, int seq) {
        if (callback == null) {
            return;
        }
        try {
            JSONObject rsp = new JSONObject().put("code", 0).put("message", "").put("seq", seq);
            if ("common".equals(type) || "all".equals(type)) {
                JSONObject common = new JSONObject();
                for (String key : COMMON_KEYS) {
                    common.put(key, 0);
                }
                common.put(NO_DISTURB, "{\"type\":0,\"start\":\"0000\",\"end\":\"0000\"}");
                rsp.put("all".equals(type) ? "set" : "common", common);
            }
            if ("extra".equals(type) || "all".equals(type)) {
                JSONObject extra = new JSONObject();
                for (int i = 0; list != null && i < list.size(); i++) {
                    extra.put(String.valueOf(list.get(i)), "");
                }
                rsp.put("extra", extra);
            }
            if ("peer".equals(type) || "all".equals(type)) {
                JSONArray peers = new JSONArray();
                for (int i = 0; "peer".equals(type) && list != null && i < list.size(); i++) {
                    peers.put(new JSONObject().put("nick", String.valueOf(list.get(i))).put("flag", 0));
                }
                rsp.put("peer", peers);
            }
            if ("tribe".equals(type) || "all".equals(type)) {
                JSONArray tribes = new JSONArray();
                for (int i = 0; "tribe".equals(type) && list != null && i < list.size(); i++) {
                    tribes.put(new JSONObject().put("tid", Long.parseLong(String.valueOf(list.get(i))))
                            .put("flag", 0).put("atFlag", 0));
                }
                rsp.put("tribe", tribes);
            }
            if ("plugin".equals(type) || "all".equals(type)) {
                rsp.put("plugin", new JSONArray());
            }
            callback.onSuccess(new CascRspSiteApp(rsp.toString()));
        } catch (JSONException | NumberFormatException e) {
            callback.onError(255, e.getMessage());
        }
    }
}

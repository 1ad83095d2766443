/*
 * Stand-in for com.alibaba.mobileim.channel.message.share.ShareMessageUnpacker of the Alibaba
 * OpenIM SDK (not served by any registry): reads a share's JSON {"snsId", "feedId", "subType",
 * "text", "title"} into the message.
 */
package com.alibaba.mobileim.channel.message.share;

import com.alibaba.mobileim.lib.model.message.ShareMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息解析。
 */
public class ShareMessageUnpacker {

    private final ShareMessage message;

    public ShareMessageUnpacker(ShareMessage message) {
        this.message = message;
    }

    /** False when data is no JSON (the message is left as it is). */
    public boolean unpackData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            message.setSnsId(json.optLong("snsId"));
            message.setFeedId(json.optLong("feedId"));
            message.setShareMsgSubtype(json.optInt("subType"));
            message.setText(json.optString("text", null));
            message.setTitle(json.optString("title", null));
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }
}

/*
 * Stand-in for com.alibaba.mobileim.channel.message.profilecard.ProfileCardUnpacker of the Alibaba
 * OpenIM SDK (not served by any registry): reads a card's JSON {"type", "showName", "userId"} into
 * the message.
 */
package com.alibaba.mobileim.channel.message.profilecard;

import com.alibaba.mobileim.lib.model.message.ProfileCardMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片解析。
 */
public class ProfileCardUnpacker {

    private final ProfileCardMessage message;

    public ProfileCardUnpacker(ProfileCardMessage message) {
        this.message = message;
    }

    /** False when data is no JSON (the message is left as it is). */
    public boolean unpackData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            message.setProfileType(json.optInt("type"));
            message.setProfileCardShowName(json.optString("showName", null));
            message.setProfileCardUserId(json.optString("userId", null));
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }
}

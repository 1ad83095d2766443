/*
 * Stand-in for com.alibaba.mobileim.channel.ChannelService of the Alibaba OpenIM SDK (not served
 * by any registry): requests over the IM TCP channel. The IM server is not reachable here, so this
 * stand-in answers in its place, at once on the calling thread, from what it is given.
 */
package com.alibaba.mobileim.channel;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.mobileim.channel.cloud.request.CloudConfig;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.util.KeyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * IM通道请求。
 */
public class ChannelService {

    /** Lifetimes the server gives its tokens, s. */
    private static final int CLOUD_EXPIRE = 86400;
    private static final int WEB_EXPIRE = 7200;

    private static final ChannelService instance = new ChannelService();

    public static ChannelService getInstance() {
        return instance;
    }

    /**
     * A common (cloud) command: the reply holds code 0, the command id and the request params. Like
     * the server, it is AES-encrypted (Base64 text) with the account's cloud token when the account
     * has one and encryption is on.
     */
    public void reqCommonCmd(ChannelContext account, IWxCallback callback, int type, int cmdId, String reqParam) {
        try {
            String rsp = new JSONObject().put("code", 0).put("cmd", cmdId).put("req", reqParam).toString();
            String token = account.getEgoAccount().getCloudToken();
            if (!CloudConfig.skipEncryption && !TextUtils.isEmpty(token)) {
                rsp = encrypt(rsp, KeyUtil.deriveKey(token));
            }
            callback.onSuccess(new ImRspCommoncmd(0, rsp));
        } catch (Exception e) {
            callback.onError(255, String.valueOf(e.getMessage()));
        }
    }

    /** Same as requestToken. */
    public void reqGetToken(ChannelContext account, IWxCallback callback, WXType.WXAppTokenType type, int timeout,
                            String clientData) {
        requestToken(account, callback, type, timeout, clientData);
    }

    /**
     * Hands out a fresh token of the type: cloudSync {uniqkey, token, expire}, webToken
     * {wx_web_token, expire} (JSON text), wantuToken the plain token, which needs the app key in
     * clientData (the media space is bound to it): without one the reply is retcode -10 with a
     * "message".
     */
    public void requestToken(ChannelContext account, IWxCallback callback, WXType.WXAppTokenType type, int timeout,
                             String clientData) {
        String token = UUID.randomUUID().toString().replace("-", "");
        try {
            String reply;
            if (type == WXType.WXAppTokenType.cloudSync) {
                reply = new JSONObject().put("uniqkey", "uk" + token.substring(0, 8)).put("token", token)
                        .put("expire", CLOUD_EXPIRE).toString();
            } else if (type == WXType.WXAppTokenType.webToken) {
                reply = new JSONObject().put("wx_web_token", token).put("expire", WEB_EXPIRE).toString();
            } else {
                String appKey = TextUtils.isEmpty(clientData) ? "" : new JSONObject(clientData).optString("appkey");
                if (TextUtils.isEmpty(appKey)) {
                    callback.onSuccess(new ImRspGetToken(-10, type.getValue(), "",
                            new JSONObject().put("message", "应用未绑定多媒体空间").toString()));
                    return;
                }
                reply = token;
            }
            callback.onSuccess(new ImRspGetToken(0, type.getValue(), reply, "{}"));
        } catch (JSONException e) {
            callback.onError(255, e.getMessage());
        }
    }

    /** AES/ECB/PKCS5 with the key text padded with '0' (or cut) to 32 chars, then Base64. */
    private static String encrypt(String text, String pass) throws Exception {
        StringBuilder key = new StringBuilder(pass);
        while (key.length() < 32) {
            key.append('0');
        }
        key.setLength(32);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}

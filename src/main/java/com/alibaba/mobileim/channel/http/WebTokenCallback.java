/*
 * Base for HTTP callbacks that need a web token. Subclasses send the request in buildBody, which
 * run calls, and this class interprets the JSON reply. A code or retCode of 0 or 200, or a reply
 * with neither field, reaches the caller as the raw JSON string. Code 410 or retCode 1 triggers
 * retry: it requests a new token under the per-type WebTokenLock, TokenRequestCallback stores it
 * in TokenCache, and the body is built again. Only one retry happens per instance.
 */
package com.alibaba.mobileim.channel.http;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.ChannelService;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.util.WxLogger;

import org.json.JSONException;
import org.json.JSONObject;

abstract class WebTokenCallback implements IWxCallback, Runnable {
    private WXType.WXAppTokenType tokenType;
    private WebTokenLock tokenLock;
    protected ChannelContext channel;
    /**
     * Holds the value buildBody returned during a retry; this class never reads it.
     */
    protected byte[] data;
    /**
     * Set by the first retry, so a second token failure is reported as error 255 instead of
     * looping.
     */
    private boolean retrying;
    private IWxCallback callback;

    protected WebTokenCallback(ChannelContext channel, WXType.WXAppTokenType tokenType, IWxCallback callback) {
        this.channel = channel;

        this.callback = callback;
        this.tokenType = tokenType;
        tokenLock = WebTokenLock.getLock(tokenType);
    }

    public void onSuccess(Object... result) {
        String json;
        // Without a callback there is nowhere to deliver the reply, so this case also ends as
        // error 11.
        if (callback != null && result != null && result.length == 1) {
            json = (String) result[0];
            WxLogger.v("HttpWebTokenCallback", getFilePath() + "  result:" + json);
            if (TextUtils.isEmpty(json)) {
                // An empty reply body is reported as error 11.
                this.onError(11, "");
                return;
            }

            try {
                JSONObject ret = new JSONObject(json);
                if (ret != null) {
                    // code is checked before retCode, so a reply carrying both is judged by code
                    // alone.
                    if (ret.has("code")) {
                        int code = ret.getInt("code");
                        if (code != 200 && code != 0) {
                            if (410 == code) {
                                this.retry();
                            } else {
                                // The error text prefers data over msg and stays empty when
                                // neither is present.
                                String errorInfo = "";
                                if (ret.has("data")) {
                                    errorInfo = ret.getString("data");
                                } else if (ret.has("msg")) {
                                    errorInfo = ret.getString("msg");
                                }

                                this.onError(code, errorInfo);
                            }
                        } else {
                            callback.onSuccess(json);
                        }
                    } else if (ret.has("retCode")) {
                        int retCode = ret.getInt("retCode");
                        if (retCode != 0 && retCode != 200) {
                            if (1 == retCode) {
                                this.retry();
                            } else {
                                String errorInfo = "";
                                if (ret.has("data")) {
                                    errorInfo = ret.getString("data");
                                } else if (ret.has("msg")) {
                                    errorInfo = ret.getString("msg");
                                }

                                this.onError(retCode, errorInfo);
                            }
                        } else {
                            callback.onSuccess(json);
                        }
                    } else {
                        callback.onSuccess(json);
                    }

                    // Every reply that parses as a JSON object returns here; only a parse failure
                    // reaches the error 11 below.
                    return;
                }
            } catch (JSONException e) {
                WxLogger.w("HttpWebTokenCallback", "onSuccess", e);
            }

            this.onError(11, "");
        } else {
            this.onError(11, "");
        }
    }

    public void onError(int errorCode, String errorMessage) {
        if (this.callback != null) {
            this.callback.onError(errorCode, errorMessage);
        }

    }

    public void onProgress(int progress) {
        if (this.callback != null) {
            this.callback.onProgress(progress);
        }

    }

    /**
     * On the first call a new token is requested and the body is always rebuilt, even when the
     * lock wait ended without a fresh token. Later calls only report 255.
     */
    protected void retry() {
        if (this.retrying) {
            onError(255, "");
        } else {
            try {
                // If another thread is already fetching a token of this type, tryAcquire waits for
                // it and returns false, and the rebuild below uses whatever that fetch cached.
                if (tokenLock.tryAcquire()) {
                    WxLogger.d("HttpWebTokenCallback", "ReqGetToken retry:" + this.getFilePath());
                    // No client data is sent with this token request.
                    ChannelService.getInstance().requestToken(channel, new TokenRequestCallback(), tokenType, 10, null);
                    tokenLock.waitForRelease();
                }
            } catch (InterruptedException e) {
                WxLogger.e("HttpWebTokenCallback", e.getMessage(), e);
            }
            // Set before buildBody, so a 410 raised by the rebuilt request takes the 255 branch
            // instead of retrying again.
            retrying = true;
            data = buildBody();
        }
    }

    public void run() {
        buildBody();
    }

    /**
     * Sends the request and returns its result; both run and retry call it.
     */
    protected abstract byte[] buildBody();

    /**
     * Used only in log messages.
     */
    protected abstract String getFilePath();

    /**
     * Handles the token reply during retry by caching either a web token or a uniq key pair. It
     * releases the lock on every outcome so that the waiting retry can continue.
     */
    private class TokenRequestCallback implements IWxCallback {
        private TokenRequestCallback() {
        }

        public void onSuccess(Object... resp) {
            if (resp != null && resp.length == 1) {
                ImRspGetToken imRspGetToken = (ImRspGetToken) resp[0];
                if (imRspGetToken != null) {
                    WxLogger.v("HttpWebTokenCallback", "ReqGetToken retcode:" + imRspGetToken.getRetcode() + " type:" + (int) imRspGetToken.getType());
                }

                if (imRspGetToken != null) {
                    String jsonToken = imRspGetToken.getToken();
                    if (!TextUtils.isEmpty(jsonToken)) {
                        try {
                            // The token string is itself JSON; when both are present, wx_web_token
                            // is used rather than the uniqkey and token pair.
                            JSONObject data = new JSONObject(jsonToken);
                            if (data != null) {
                                if (data.has("wx_web_token")) {
                                    String token = data.getString("wx_web_token");
                                    // optInt gives 0 when expire is missing, and the token is then
                                    // cached with an expiry equal to now, so getWebToken treats it
                                    // as expired at once.
                                    int expire = data.optInt("expire");
                                    TokenCache.getInstance().cacheWebToken(channel, token, expire);
                                } else if (data.has("uniqkey") && data.has("token") && channel != null) {
                                    String uniqkey = data.optString("uniqkey");
                                    String token = data.optString("token");
                                    int expire = data.optInt("expire");
                                    TokenCache.getInstance().cacheUniqKey(channel, uniqkey, token, expire);
                                }
                            }
                        } catch (JSONException e) {
                            WxLogger.e("HttpWebTokenCallback", e.getMessage(), e);
                        }
                    }
                }
            }

            try {
                // Released even when parsing failed, so the waiting retry does not sit out the
                // ten-second timeout.
                tokenLock.release();
            } catch (InterruptedException e) {
                WxLogger.e("HttpWebTokenCallback", e.getMessage(), e);
            }

        }

        public void onError(int errorCode, String errorMessage) {
            WxLogger.d("HttpWebTokenCallback", "ReqGetToken onError:" + errorCode + " " + errorMessage);

            try {
                tokenLock.release();
            } catch (InterruptedException e) {
                WxLogger.e("HttpWebTokenCallback", e.getMessage(), e);
            }

        }

        public void onProgress(int i) {
        }
    }
}

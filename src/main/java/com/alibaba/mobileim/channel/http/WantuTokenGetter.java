/*
 * Fetches a wantu token through ChannelService and stores it in TokenCache, letting only one fetch
 * run at a time through the WebTokenLock shared by everything that uses the wantuToken type.
 * fetchToken takes the lock, sends the request with an appkey JSON body, then blocks until the
 * inner callback releases the lock or ten seconds pass. WantuTokenCallback caches a non-empty
 * token, notifies the caller and releases the lock. Retcode -10 becomes an error carrying either
 * the server's message or a default text about an unbound multimedia space.
 */
package com.alibaba.mobileim.channel.http;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.ChannelService;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WantuTokenGetter {
    protected ChannelContext channel;
    private WebTokenLock tokenLock;
    private WXType.WXAppTokenType tokenType;

    public WantuTokenGetter(ChannelContext channel) {
        this.channel = channel;
        tokenType = WXType.WXAppTokenType.wantuToken;
        // getLock returns one shared instance per token type, so every getter and every wantuToken
        // WebTokenCallback compete for this same lock.
        tokenLock = WebTokenLock.getLock(tokenType);
    }

    public void fetchToken(IWxCallback callback) {
        try {
            // When another fetch is in flight, tryAcquire waits up to ten seconds and returns
            // false. No request is then sent, and the caller's callback is not invoked.
            if (tokenLock.tryAcquire()) {
                ChannelService.getInstance().requestToken(channel, new WantuTokenCallback(callback), tokenType, 10, this.buildRequestData());
                // Blocks the calling thread for up to ten seconds, until WantuTokenCallback
                // releases the lock.
                tokenLock.waitForRelease();
            }
        } catch (InterruptedException e) {
            // An interrupt is only logged, and the caller's callback is not called from here.
            WxLogger.w("HttpWanTuWebTokenGetter@sv", e);
            WxLogger.e("WxException", e.getMessage(), e);
        }
    }

    private String buildRequestData() {
        JSONObject clientUseData = new JSONObject();
        try {
            if (channel != null) {
                // The body carries only the appkey, and only when a channel is set; otherwise it
                // is an empty JSON object.
                clientUseData.put("appkey", SysUtil.getAppkey());
            }
        } catch (JSONException e) {
            WxLogger.w("HttpWanTuWebTokenGetter@sv", "creatUserData", e);
        }

        if ((IMChannel.DEBUG) && clientUseData != null) {
            if (IMChannel.DEBUG) {
                WxLogger.d("HttpWanTuWebTokenGetter@sv@sv", clientUseData.toString());
            }
        }

        return clientUseData.toString();
    }

    private class WantuTokenCallback implements IWxCallback {
        private IWxCallback callback;

        public WantuTokenCallback(IWxCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object... resp) {
            // Exactly one result, an ImRspGetToken, is expected; anything else becomes error 400.
            if (resp != null && resp.length == 1) {
                ImRspGetToken imRspGetToken = (ImRspGetToken) resp[0];
                if (imRspGetToken != null) {
                    WxLogger.v("HttpWanTuWebTokenGetter@sv", "ReqGetToken retcode:" + imRspGetToken.getRetcode() + " type:" + (int) imRspGetToken.getType());
                }

                if (imRspGetToken != null) {

                    if (imRspGetToken.getRetcode() == -10) {
                        // Default text, used when the reply has no message field, that asks for
                        // the multimedia space to be bound.
                        String message = "百川多媒体（顽兔）空间未绑定，请到百川云旺官网，阅读短视频开通流程，并完成短视频业务的多媒体空间绑定!";
                        //获取提示信息
                        try {
                            // The client-use data is parsed as JSON, and a parse failure keeps the
                            // default text.
                            JSONObject retJson = new JSONObject(imRspGetToken.getClientusedata());
                            if (retJson.has("message")) {
                                message = retJson.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Goes through onError so that the caller is notified and the lock is
                        // released.
                        onError(-10, message);
                    } else {
                        String jsonToken = imRspGetToken.getToken();
                        // An empty token is not cached, yet the caller still receives onSuccess
                        // with no arguments.
                        if (!TextUtils.isEmpty(jsonToken)) {

                            TokenCache.getInstance().cacheWantuToken(channel, jsonToken);
                        }

                        if (callback != null) {
                            callback.onSuccess();
                        }

                        try {
                            // Released after the caller is notified, so a blocked fetchToken
                            // resumes only after the success has been handled.
                            tokenLock.release();
                        } catch (InterruptedException e) {
                            WxLogger.e("WxException", e.getMessage(), e);
                        }
                    }
                } else {
                    this.onError(400, "imRspGetToken empty");
                }
            } else {
                this.onError(400, "resp wrong");
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            WxLogger.d("HttpWanTuWebTokenGetter@sv", "ReqGetToken onError:" + errorCode + " " + errorMessage);
            if (callback != null) {
                callback.onError(errorCode, errorMessage);
            }

            // Every error path releases the lock, so waiting threads do not have to run out the
            // ten-second timeout.
            try {
                tokenLock.release();
            } catch (InterruptedException e) {
                WxLogger.e("WxException", e.getMessage(), e);
            }
        }

        @Override
        public void onProgress(int progress) {

        }
    }
}

/*
 * Uploads one chunk of a file with a web token attached, and recovers from token expiry and
 * transient errors by uploading again. The constructor seeds the extraParams map with
 * wx_web_token. buildBody refreshes that token from TokenCache and hands everything to a new
 * ChunkFileUploader with this object as its callback, so the uploader's results come back through
 * onError and the inherited onSuccess. Code 410 goes to the inherited retry, which fetches a fresh
 * token before building the body again.
 */
package com.alibaba.mobileim.channel.http;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.upload.ChunkFileUploader;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.util.WxLogger;

import java.io.File;
import java.util.Map;

public class ChunkFileUploadCallback extends WebTokenCallback {
    private ChunkPosition chunkPosition;
    private String filePath;
    private Map<String, String> extraParams;
    private File file;
    /**
     * Counts re-uploads caused by 997 or 205 and starts at zero for each instance.
     */
    private int retryCount;

    public ChunkFileUploadCallback(ChannelContext channel, String filePath, File file, Map<String, String> extraParams,
                                  ChunkPosition chunkPosition, IWxCallback callback) {
        super(channel, WXType.WXAppTokenType.webToken, callback);
        this.chunkPosition = chunkPosition;
        this.filePath = filePath;
        this.file = file;
        this.extraParams = extraParams;

        // The caller's map is changed in place. An absent or empty token is replaced with the
        // literal wrongWebToken, so the parameter is always present.
        if (TextUtils.isEmpty(this.extraParams.get("wx_web_token"))) {
            this.extraParams.put("wx_web_token", "wrongWebToken");
        }
    }

    /**
     * 997 and 205 share retryCount, allowing at most 3 extra attempts between them. Past the
     * limit, both 997 and 205 are forwarded.
     */
    public void onError(int errorCode, String errorMessage) {
        // 410 means the token expired. retry fetches a new token and calls buildBody once per
        // instance; a later 410 comes back here as 255 and is forwarded.
        if (errorCode == 410) {
            super.retry();
            WxLogger.d("UploadChunkFileCallbackWithRetry", "token expiress, start retry.");
        } else if (errorCode == 997) {
            //reconnect
            if (retryCount++ < 3) {
                WxLogger.w("UploadChunkFileCallbackWithRetry", "reconnect for " + retryCount);
                buildBody();
            } else {
                super.onError(errorCode, errorMessage);
            }
        } else if (errorCode == 205) {
            if (retryCount++ < 3) {
                buildBody();
            } else {
                super.onError(errorCode, errorMessage);
            }
        } else {
            super.onError(errorCode, errorMessage);
        }
    }

    protected byte[] buildBody() {
        if (channel != null) {
            // Each rebuild reads the cached token again, so an upload after a 410 uses the token
            // that retry just stored. With a null channel, the map keeps whatever token it already
            // held.
            extraParams.put("wx_web_token", TokenCache.getInstance().getWebToken(channel));
        }
        // This object is the uploader's callback, so results of the new upload come back through
        // onError and onSuccess. When retry calls this method, it stores the returned value in
        // data; run ignores it.
        ChunkFileUploader uploader = new ChunkFileUploader(filePath, file, extraParams, chunkPosition, this);
        return uploader.upload();
    }

    protected String getFilePath() {
        return filePath;
    }
}

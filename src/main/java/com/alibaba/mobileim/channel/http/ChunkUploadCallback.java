/*
 * Adapts a chunk-upload reply to the caller's IWxCallback by parsing the JSON string it receives.
 * A present, nonzero securityCode becomes error 206. Otherwise a MessageItem is built from the
 * data object: an image item when biztype is WX_S, or a file-transfer item holding server address,
 * port, session and the key from setUploadKey. Errors and progress pass straight through, except
 * that 403 is remapped to the same 206 security error. setUploadKey must be called before the
 * reply arrives for the key to reach the message.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.UrlKeys;
import com.alibaba.mobileim.channel.util.WxLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChunkUploadCallback implements IWxCallback {
    private IWxCallback callback;

    /**
     * Copied only into file-transfer messages; it stays null unless setUploadKey was called.
     */
    private String uploadKey;
    public void setUploadKey(String uploadKey){
        this.uploadKey = uploadKey;
    }
    public ChunkUploadCallback(IWxCallback callback) {
        this.callback = callback;
    }

    public void onSuccess(Object... result) {
        if (result != null && result.length > 0){
            // The first result is cast to String; any other type throws a ClassCastException that
            // is not caught here.
            String resp = (String) result[0];
            WxLogger.d("JsonChunkUploadCallback", resp);
            try {
                JSONObject ret = new JSONObject(resp);
                boolean securityFailed = false;
                // A missing securityCode counts as a pass; only a present, nonzero value blocks
                // the message.
                if (ret.has("securityCode")){
                    int code = ret.getInt("securityCode");
                    if (code != 0){
                        securityFailed = true;
                    }
                }
                if (securityFailed){
                    // Default warning text about a security filter; securityTips from the reply
                    // replaces it when present.
                    String securityTips = "您上传的数据可能由于安全规则被过滤了，请勿再次发送!";
                    if (ret.has("securityTips")){
                        securityTips = ret.getString("securityTips");
                    }

                    // With a null callback, the security failure is not reported and parsing
                    // carries on into the message branches.
                    if (callback != null){
                        WxLogger.d("JsonChunkUploadCallback", "您上传的数据可能由于安全规则被过滤了，请勿再次发送!");
                        callback.onError(206, securityTips);
                        return;
                    }
                }
                MessageItem chattingMessage;
                // A missing biztype or data field throws JSONException, which is reported below as
                // error 255.
                if ("WX_S".equals(ret.getString("biztype"))){
                    chattingMessage = this.parseImageItem(ret.getJSONObject("data"));
                } else {
                    chattingMessage = this.parseFtsItem(ret.getJSONObject("data"));
                }

                // The parse methods return null when a required field is missing, and in that case
                // the caller gets neither success nor error.
                if (chattingMessage != null){
                    callback.onSuccess(chattingMessage);
                }
            } catch (JSONException e) {
                WxLogger.e("JsonChunkUploadCallback", e.getMessage(), e);
                if (callback != null){
                    callback.onError(255, e.getMessage());
                }
            }
        } else {
            // A null or empty result is reported as error 0 with an empty message.
            callback.onError(0, "");
        }
    }

    private MessageItem parseImageItem(JSONObject data) {
        MessageItem chattingMessage = null;
        try {
            int type = data.getInt("type");
            String url = UrlKeys.normalizeUrl(data.getString("url"));
            String previewUrl;
            try {
                // thumbnail is optional. Its absence is logged only for type 1, and in every case
                // the preview falls back to an empty string before it is normalized.
                previewUrl = data.getString("thumbnail");
            } catch (JSONException e) {
                if (type == 1) {
                    WxLogger.w("JsonChunkUploadCallback", "getSingleChattingMessage", e);
                }
                previewUrl = "";
            }
            previewUrl = UrlKeys.normalizeUrl(previewUrl);

            chattingMessage = new MessageItem();
            chattingMessage.setContent(url);
            chattingMessage.setPreviewUrl(previewUrl);
        } catch (JSONException e) {
            WxLogger.e("JsonChunkUploadCallback", e.getMessage(), e);
        }
        return chattingMessage;
    }

    private MessageItem parseFtsItem(JSONObject data) {
        MessageItem chattingMessage = null;
        try {
            // ftsip, ftsport and ssession are required, and if any is missing the method returns
            // null. filesize is optional.
            String ip = data.getString("ftsip");
            int port = data.getInt("ftsport");
            String session = data.getString("ssession");

            chattingMessage = new MessageItem();
            chattingMessage.setFtsIp(ip);
            chattingMessage.setFtsPort(port);
            chattingMessage.setFtsSession(session);
            chattingMessage.setUploadKey(uploadKey);

            if (data.has("filesize")){
                chattingMessage.setFileSize(data.getInt("filesize"));
            }
        } catch (JSONException e) {
            WxLogger.e("JsonChunkUploadCallback", e.getMessage(), e);
        }
        return chattingMessage;
    }

    public void onError(int code, String info) {
        //403 图片被安全规则拦截了
        if (code == 403) {
            // 403 is rewritten to the code and text used for a failed securityCode, so callers see
            // a single security error either way.
            code = 206;
            info = "您上传的数据可能由于安全规则被过滤了，请勿再次发送!";
            WxLogger.d("JsonChunkUploadCallback", "您上传的数据可能由于安全规则被过滤了，请勿再次发送!");
        }
        callback.onError(code, info);
    }

    public void onProgress(int i) {
        callback.onProgress(i);
    }
}

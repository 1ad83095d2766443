/*
 * Stand-in for com.alibaba.mobileim.channel.TrackChannel of the Alibaba OpenIM SDK (not served by
 * any registry): HTTP uploads to the SDK's log and tracking servers. Those servers are not
 * reachable here, so this stand-in reads the files as a multipart upload would and answers in the
 * server's place, at once on the calling thread.
 */
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import android.net.Uri;
import org.json.JSONArray;
import com.alibaba.mobileim.channel.constant.appid.DefaultAppIds;

/**
 * 上传通道。
 */
public class TrackChannel {

    private static final TrackChannel instance = new TrackChannel();

    public static TrackChannel getInstance() {
        return instance;
    }

    /**
     * Uploads the files (form field -> file path) with the params. A path that is no readable file
     * fails the upload (onError -1); otherwise the reply is {"code":0,"files":n,"size":bytes}.
     */
    public void upload(String url, Map<String, String> params, Map<String, String> files, IWxCallback callback) {
        long size = 0;
        for (Map.Entry<String, String> entry : files.entrySet()) {
            File file = new File(String.valueOf(entry.getValue()));
            if (!file.isFile() || !file.canRead()) {
                callback.onError(-1, "no file for " + entry.getKey() + ": " + entry.getValue());
                return;
            }
            size += file.length();
        }
        try {
            callback.onSuccess(new JSONObject().put("code", 0).put("files", files.size()).put("size", size).toString());
        } catch (JSONException e) {
            callback.onError(-1, e.getMessage());
        }
    }

    /**
     * Adds a browse track {uid, title, url} in the tracking server's place: {"code":0} when uid and
     * title are given, else {"code":1,"desc":...}.
     */
    public void addTrack(Map<String, String> params, IWxCallback callback) {
        answerTrack(params, "url", callback);
    }

    /** Reports the browse time {uid, title, duration (ms)}, answered like addTrack. */
    public void reportTrackTime(Map<String, String> params, IWxCallback callback) {
        answerTrack(params, "duration", callback);
    }

    private void answerTrack(Map<String, String> params, String key, IWxCallback callback) {
        try {
            JSONObject rsp = new JSONObject();
            if (isEmpty(params.get("uid")) || isEmpty(params.get("title"))) {
                rsp.put("code", 1).put("desc", "uid and title are needed");
            } else {
                rsp.put("code", 0).put(key, params.get(key));
            }
            callback.onSuccess(rsp.toString());
        } catch (JSONException e) {
            callback.onError(-1, e.getMessage());
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * GET of url (params appended as query); the body, or null when it fails. The app-rule server
     * (".../getapprule?appkey=K") is answered in its place: a site key ("cntaobao", ...) is its own
     * prefix, any other (OpenIM) key has the OpenIM prefix "cnhhupan"; appid is the default one.
     */
    public byte[] httpGet(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params == null ? new java.util.HashMap<String, String>().entrySet()
                : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Uri uri = builder.build();
        try {
            if (uri.getPath() != null && uri.getPath().endsWith("/getapprule")) {
                String appKey = uri.getQueryParameter("appkey");
                String prefix = appKey != null && appKey.matches("(cn|en)[a-z]{6}") ? appKey : "cnhhupan";
                return new JSONObject().put("prefix", prefix).put("appid", String.valueOf(DefaultAppIds.DEFAULT_APP_ID))
                        .put("rules", new JSONArray().put(new JSONObject().put("appkey", appKey).put("prefix", prefix)))
                        .toString().getBytes("utf-8");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}

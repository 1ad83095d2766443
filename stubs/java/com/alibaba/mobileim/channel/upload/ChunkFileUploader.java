/*
 * Stand-in for com.alibaba.mobileim.channel.upload.ChunkFileUploader of the Alibaba OpenIM SDK (not
 * served by any registry): uploads one chunk of a file to the IM file server. That server is not
 * reachable here, so this stand-in reads the chunk and answers in the server's place, at once.
 */
package com.alibaba.mobileim.channel.upload;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.UUID;

/**
 * 分片上传。
 */
public class ChunkFileUploader {

    private final String filePath;
    private final File file;
    private final Map<String, String> params;
    private final ChunkPosition position;
    private final IWxCallback callback;

    public ChunkFileUploader(String filePath, File file, Map<String, String> params, ChunkPosition position,
                             IWxCallback callback) {
        this.filePath = filePath;
        this.file = file;
        this.params = params;
        this.position = position;
        this.callback = callback;
    }

    /**
     * Reads the chunk and hands the server's JSON reply to the callback: {"code":410} without a
     * valid web token ("wx_web_token" missing or the "wrongWebToken" placeholder); otherwise code 0
     * with biztype (the "biztype" param, "WX_F" when absent) and data: for "WX_S" (images)
     * {type:1, url, thumbnail}, else the file-server session {ftsip, ftsport, ssession, filesize}.
     * An unreadable file is error 404. Returns the chunk's bytes (null when unreadable).
     */
    public byte[] upload() {
        byte[] chunk;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(position.getOffset());
            chunk = new byte[(int) Math.max(0, Math.min(position.getLength(), in.length() - position.getOffset()))];
            in.readFully(chunk);
        } catch (IOException e) {
            callback.onError(404, "cannot read " + filePath);
            return null;
        }
        String token = params.get("wx_web_token");
        try {
            JSONObject reply = new JSONObject();
            if (TextUtils.isEmpty(token) || "wrongWebToken".equals(token)) {
                reply.put("code", 410).put("msg", "web token expired");
            } else {
                String biztype = TextUtils.isEmpty(params.get("biztype")) ? "WX_F" : params.get("biztype");
                String url = "http://files.example/" + file.getName();
                JSONObject data = "WX_S".equals(biztype)
                        ? new JSONObject().put("type", 1).put("url", url).put("thumbnail", url + "_thumb")
                        : new JSONObject().put("ftsip", "127.0.0.1").put("ftsport", 8080)
                                .put("ssession", UUID.randomUUID().toString()).put("filesize", file.length());
                reply.put("code", 0).put("biztype", biztype).put("data", data);
            }
            callback.onSuccess(reply.toString());
        } catch (JSONException e) {
            callback.onError(255, e.getMessage());
        }
        return chunk;
    }
}

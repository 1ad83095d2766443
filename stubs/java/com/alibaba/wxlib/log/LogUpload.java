/*
 * Stand-in for com.alibaba.wxlib.log.LogUpload of the Alibaba OpenIM SDK (not served by any
 * registry): uploads the files of the log folder to the SDK's log server through TrackChannel.
 */
package com.alibaba.wxlib.log;

import com.alibaba.mobileim.channel.TrackChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志上传。
 */
public class LogUpload {

    private static final String URL = "https://openlog.example/upload/upload_service.do";

    public static boolean uploadLogFile(String flag) {
        return uploadLogFile(flag, null);
    }

    /**
     * Uploads every file of SysUtil.getLogPath() with the flag (and account); true when the server
     * answers code 0, false when there is nothing to upload or the upload fails.
     */
    public static boolean uploadLogFile(String flag, String account) {
        File[] logs = new File(SysUtil.getLogPath()).listFiles();
        if (logs == null || logs.length == 0) {
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("flag", flag);
        if (account != null) {
            params.put("nick", account);
        }
        Map<String, String> files = new HashMap<String, String>();
        for (File log : logs) {
            if (log.isFile()) {
                files.put(log.getName(), log.getPath());
            }
        }
        final boolean[] ok = new boolean[1];
        TrackChannel.getInstance().upload(URL, params, files, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    ok[0] = new JSONObject(String.valueOf(result[0])).optInt("code", -1) == 0;
                } catch (Exception e) {
                    ok[0] = false;
                }
            }

            @Override
            public void onError(int code, String info) {
                ok[0] = false;
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        return ok[0];
    }
}

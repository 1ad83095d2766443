/*
 * Stand-in for com.alibaba.mobileim.kit.chat.task.AudioDownloadTask of the Alibaba OpenIM SDK (not
 * served by any registry): downloads a message's audio into the SDK's file folder (named
 * UrlKeys.toFileName(url)), marks the message's download state and refreshes the list.
 */
package com.alibaba.mobileim.kit.chat.task;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.channel.util.UrlKeys;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.IFileMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 语音下载任务。
 */
public class AudioDownloadTask extends AsyncTask<String, Void, Boolean> {

    private static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    private final BaseAdapter adapter;
    private final Message message;
    private String url;

    public AudioDownloadTask(BaseAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    public static boolean isDownloading(String url) {
        return downloading.contains(url);
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        url = urls[0];
        downloading.add(url);
        File file = new File(StorageConstant.getFilePath(), UrlKeys.toFileName(url));
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        downloading.remove(url);
        if (message instanceof IFileMessage) {
            ((IFileMessage) message).setDownloadState(ok ? YWMessageType.DownloadState.success
                    : YWMessageType.DownloadState.fail);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

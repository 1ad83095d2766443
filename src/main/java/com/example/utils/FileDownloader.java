/*
 * Starts an xUtils GET that saves the response to savePath with auto-resume on, so a partial file
 * already at that path is continued; the returned Cancelable can stop the download.
 */
package com.example.utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FileDownloader {

    /**
     * 下载软件，支持断点续传
     */
    public static <T> Callback.Cancelable download(String url, String savePath, Callback.CommonCallback<T> callback){
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAutoResume(true);
        requestParams.setSaveFilePath(savePath);
        return x.http().get(requestParams,callback);
    }

}

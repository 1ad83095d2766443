/*
 * Stand-in for com.alibaba.sdk.android.upload.UploadRequest of the Alibaba upload SDK (not served
 * by any registry): the request handed to the upload channel.
 */
package com.alibaba.sdk.android.upload;

/**
 * 上传请求。
 */
public class UploadRequest {

    private String bizCode;

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizCode() {
        return bizCode;
    }
}

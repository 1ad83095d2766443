/*
 * Stand-in for com.alibaba.mobileim.channel.message.MessageItem of the Alibaba OpenIM SDK (not
 * served by any registry): a channel message record, here its media fields.
 */
package com.alibaba.mobileim.channel.message;

/**
 * 通道消息。
 */
public class MessageItem {

    private String content;
    private String previewUrl;
    private String ftsIp;
    private int ftsPort;
    private String ftsSession;
    private String uploadKey;
    private int fileSize;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getFtsIp() {
        return ftsIp;
    }

    public void setFtsIp(String ftsIp) {
        this.ftsIp = ftsIp;
    }

    public int getFtsPort() {
        return ftsPort;
    }

    public void setFtsPort(int ftsPort) {
        this.ftsPort = ftsPort;
    }

    public String getFtsSession() {
        return ftsSession;
    }

    public void setFtsSession(String ftsSession) {
        this.ftsSession = ftsSession;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}

/*
 * Stand-in for com.alibaba.mobileim.conversation.YWVideoMessageBody of the Alibaba OpenIM SDK (not
 * served by any registry): a short video (its path), its first frame and size.
 */
package com.alibaba.mobileim.conversation;

/**
 * 短视频消息体。
 */
public class YWVideoMessageBody extends YWMessageBody {

    private final String framePic;
    private final int fileSize;

    public YWVideoMessageBody(String content, String framePic, int fileSize) {
        super(content, "[视频]");
        this.framePic = framePic;
        this.fileSize = fileSize;
    }

    public String getFramePic() {
        return framePic;
    }

    public int getFileSize() {
        return fileSize;
    }
}

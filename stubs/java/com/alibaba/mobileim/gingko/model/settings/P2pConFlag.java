/*
 * Stand-in for com.alibaba.mobileim.gingko.model.settings.P2pConFlag of the Alibaba OpenIM SDK (not
 * served by any registry): the receive flag of a one-to-one conversation.
 */
package com.alibaba.mobileim.gingko.model.settings;

/**
 * 单聊接收设置。
 */
public class P2pConFlag implements P2PSetting {

    private final String targetAppKey;
    private final String targetId;
    private final int flag;

    public P2pConFlag(String targetAppKey, String targetId, int flag) {
        this.targetAppKey = targetAppKey;
        this.targetId = targetId;
        this.flag = flag;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public int getStatus() {
        return flag;
    }
}

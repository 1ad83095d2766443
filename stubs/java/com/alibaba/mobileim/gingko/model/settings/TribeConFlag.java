/*
 * Stand-in for com.alibaba.mobileim.gingko.model.settings.TribeConFlag of the Alibaba OpenIM SDK
 * (not served by any registry): the receive and @-flags of a tribe conversation.
 */
package com.alibaba.mobileim.gingko.model.settings;

/**
 * 群接收设置。
 */
public class TribeConFlag implements TribeSetting {

    private final long tribeId;
    private final int flag;
    private final int atFlag;

    public TribeConFlag(long tribeId, int flag, int atFlag) {
        this.tribeId = tribeId;
        this.flag = flag;
        this.atFlag = atFlag;
    }

    public long getTribeId() {
        return tribeId;
    }

    public int getAtFlag() {
        return atFlag;
    }

    @Override
    public int getStatus() {
        return flag;
    }
}

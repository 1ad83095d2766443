/*
 * Stand-in for com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack of the Alibaba OpenIM SDK
 * (not served by any registry): the IM server's reply to "remove from blacklist".
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * 移出黑名单应答。
 */
public class CntRspDelblack {

    private final int retcode;
    private final String blackId;

    public CntRspDelblack(int retcode, String blackId) {
        this.retcode = retcode;
        this.blackId = blackId;
    }

    public int getRetcode() {
        return retcode;
    }

    public String getBlackId() {
        return blackId;
    }
}

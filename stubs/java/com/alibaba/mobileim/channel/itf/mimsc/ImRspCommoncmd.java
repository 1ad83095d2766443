/*
 * Stand-in for com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd of the Alibaba OpenIM SDK
 * (not served by any registry): the IM server's reply to a common (cloud) command.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * 通用命令应答。
 */
public class ImRspCommoncmd {

    private final int retcode;
    private final String rsp;

    public ImRspCommoncmd(int retcode, String rsp) {
        this.retcode = retcode;
        this.rsp = rsp;
    }

    public int getRetcode() {
        return retcode;
    }

    public String getRsp() {
        return rsp;
    }
}

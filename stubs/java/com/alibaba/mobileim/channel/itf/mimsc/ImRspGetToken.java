/*
 * Stand-in for com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken of the Alibaba OpenIM SDK (not
 * served by any registry): the IM server's reply to a token request.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * 获取token的应答。
 */
public class ImRspGetToken {

    private final int retcode;
    private final byte type;
    private final String token;
    private final String clientusedata;

    public ImRspGetToken(int retcode, byte type, String token, String clientusedata) {
        this.retcode = retcode;
        this.type = type;
        this.token = token;
        this.clientusedata = clientusedata;
    }

    public int getRetcode() {
        return retcode;
    }

    public byte getType() {
        return type;
    }

    /** The token, JSON text for the cloud and web tokens. */
    public String getToken() {
        return token;
    }

    /** JSON text for the client (e.g. a "message"). */
    public String getClientusedata() {
        return clientusedata;
    }
}

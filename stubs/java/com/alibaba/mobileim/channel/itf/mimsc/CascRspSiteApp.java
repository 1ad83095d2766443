/*
 * Stand-in for com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp of the Alibaba OpenIM SDK
 * (not served by any registry): the IM server's reply to a settings request.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * 设置项应答：JSON文本。
 */
public class CascRspSiteApp {

    private final String rspData;

    public CascRspSiteApp(String rspData) {
        this.rspData = rspData;
    }

    public String getRspData() {
        return rspData;
    }
}

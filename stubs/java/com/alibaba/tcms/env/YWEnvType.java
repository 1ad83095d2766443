/*
 * Stand-in for com.alibaba.tcms.env.YWEnvType of the Alibaba OpenIM SDK's push part (not served by
 * any registry): the server environments.
 */
package com.alibaba.tcms.env;

/**
 * 服务端环境。
 */
public enum YWEnvType {
    ONLINE, PRE, DAILY, SANDBOX, TEST
}

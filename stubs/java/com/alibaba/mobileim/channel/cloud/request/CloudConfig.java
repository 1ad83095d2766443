/*
 * Stand-in for com.alibaba.mobileim.channel.cloud.request.CloudConfig of the Alibaba OpenIM SDK
 * (not served by any registry): the cloud (roaming) request switches.
 */
package com.alibaba.mobileim.channel.cloud.request;

/**
 * 漫游配置。
 */
public class CloudConfig {

    /** True: cloud replies come unencrypted, no cloud token is needed. */
    public static boolean skipEncryption = false;
}

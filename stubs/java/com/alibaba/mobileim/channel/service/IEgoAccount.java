/*
 * Stand-in for com.alibaba.mobileim.channel.service.IEgoAccount of the Alibaba OpenIM SDK (not
 * served by any registry): the logged-in account's own data, here the cloud (roaming) token.
 */
package com.alibaba.mobileim.channel.service;

/**
 * 当前账号：漫游token。
 */
public interface IEgoAccount {

    String getCloudUniqKey();

    void setCloudUniqKey(String uniqKey);

    String getCloudToken();

    void setCloudToken(String token);

    /** Lifetime of the cloud token in seconds. */
    long getCloudExpire();

    void setCloudExpire(long expire);

    /** When the cloud token was fetched, ms. */
    long getCloudTokenTime();

    void setCloudTokenTime(long time);
}

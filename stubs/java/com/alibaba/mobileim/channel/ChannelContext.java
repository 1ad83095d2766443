/*
 * Stand-in for com.alibaba.mobileim.channel.ChannelContext of the Alibaba OpenIM SDK (not served
 * by any registry): one logged-in account on the IM channel (its ids, the clock, the cloud token).
 */
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.service.IEgoAccount;

/**
 * 通道账号上下文。
 */
public class ChannelContext {

    private String accountId;
    private String userId;
    private String extraInfo;
    private final IEgoAccount egoAccount = new EgoAccount();

    /** accountId is the account's long id (prefix + id); it is also the user id until set. */
    public ChannelContext(String accountId) {
        this.accountId = accountId;
        this.userId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The account name it logged in with (the account id). */
    public String getAccount() {
        return accountId;
    }

    /** Extra login data kept with the account (text). */
    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public IEgoAccount getEgoAccount() {
        return egoAccount;
    }

    /** Current time in ms (the server's clock; this stand-in has no offset to it). */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Holds the cloud (roaming) token of the account in memory. */
    private static class EgoAccount implements IEgoAccount {
        private String cloudUniqKey;
        private String cloudToken;
        private long cloudExpire;
        private long cloudTokenTime;

        public String getCloudUniqKey() { return cloudUniqKey; }
        public void setCloudUniqKey(String key) { cloudUniqKey = key; }
        public String getCloudToken() { return cloudToken; }
        public void setCloudToken(String token) { cloudToken = token; }
        public long getCloudExpire() { return cloudExpire; }
        public void setCloudExpire(long expire) { cloudExpire = expire; }
        public long getCloudTokenTime() { return cloudTokenTime; }
        public void setCloudTokenTime(long time) { cloudTokenTime = time; }
    }
}

/*
 * Caches three kinds of per-account credentials: a web token, a wantu token, and a uniq key with
 * its token. Each kind lives in a static in-memory map backed by ChannelPrefs entries keyed by
 * account id. Getters check memory, then load from prefs and keep a non-empty value, and finally
 * compare its expiry with channel.getCurrentTime(); when nothing valid is found they return the
 * literal wrongWebToken, or dumyKey with an empty token. Cache methods write prefs and replace the
 * whole in-memory map with one entry for the given account. The maps are plain HashMaps with no
 * synchronization here.
 */
package com.alibaba.mobileim.channel.http;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.ChannelPrefs;

import java.util.HashMap;
import java.util.Map;

public class TokenCache {
    /**
     * Keyed by account id. After any cache call each map holds a single entry, because cache calls
     * clear the map before putting.
     */
    private static final Map<String, UniqKeyEntry> uniqEntries = new HashMap<String, UniqKeyEntry>();
    private static final Map<String, WebTokenEntry> webTokens = new HashMap<String, WebTokenEntry>();
    private static final Map<String, WantuTokenEntry> wantuTokens = new HashMap<String, WantuTokenEntry>();

    /**
     * Created eagerly. The maps are static, so every caller shares the same state.
     */
    private static TokenCache instance = new TokenCache();

    private TokenCache() {
    }

    public static TokenCache getInstance() {
        return instance;
    }

    public String getWebToken(ChannelContext channel) {
        // Returned for a null channel, a missing stored token or an expired one.
        String webToken = "wrongWebToken";
        if (channel != null) {
            WebTokenEntry webTokenEntry = webTokens.get(channel.getAccountId());
            long expire;
            if (webTokenEntry != null) {
                webToken = webTokenEntry.getToken();
                expire = webTokenEntry.getExpireTime();
            } else {
                // On a memory miss both values come from prefs. An empty stored token is not kept
                // in memory, so the next call reads prefs again.
                webToken = ChannelPrefs.getString(channel.getAccountId() + "_wxwebtoken");
                expire = ChannelPrefs.getLong(channel.getAccountId() + "_wxwebtoken_expire");
                if (!TextUtils.isEmpty(webToken)) {
                    webTokenEntry = new WebTokenEntry();
                    webTokenEntry.setToken(webToken);
                    webTokenEntry.setExpireTime(expire);
                    webTokens.put(channel.getAccountId(), webTokenEntry);
                } else {
                    webToken = "wrongWebToken";
                }
            }
            // Equal times count as expired. An expired entry stays in the map; only the returned
            // value changes.
            if (channel.getCurrentTime() >= expire) {
                webToken = "wrongWebToken";
            }
        }
        return webToken;
    }

    public void cacheWebToken(ChannelContext channel, String webToken, int expire) {
        if (channel != null) {
            // expire is in seconds, and the 1000L factor keeps the product in long; for example,
            // 7200 gives now + 7,200,000.
            long expiredTime = channel.getCurrentTime() + expire * 1000L;
            ChannelPrefs.putString(channel.getAccountId() + "_wxwebtoken", webToken);
            ChannelPrefs.putLong(channel.getAccountId() + "_wxwebtoken_expire", expiredTime);
            // Clearing first drops the entries of any other account.
            webTokens.clear();
            WebTokenEntry webTokenEntry = new WebTokenEntry();
            webTokenEntry.setToken(webToken);
            webTokenEntry.setExpireTime(expiredTime);
            webTokens.put(channel.getAccountId(), webTokenEntry);
        }
    }

    public String getWantuToken(ChannelContext channel) {
        // Same lookup as getWebToken, but it uses the _wantuwebtoken keys and the wantuTokens map;
        // the fallback literal is the same.
        String webToken = "wrongWebToken";
        if (channel != null) {
            WantuTokenEntry tokenEntry = wantuTokens.get(channel.getAccountId());
            long expire;
            if (tokenEntry != null) {
                webToken = tokenEntry.getToken();
                expire = tokenEntry.getExpireTime();
            } else {
                webToken = ChannelPrefs.getString(channel.getAccountId() + "_wantuwebtoken");
                expire = ChannelPrefs.getLong(channel.getAccountId() + "_wantuwebtoken_expire");
                if (!TextUtils.isEmpty(webToken)) {
                    tokenEntry = new WantuTokenEntry();
                    tokenEntry.setToken(webToken);
                    tokenEntry.setExpireTime(expire);
                    wantuTokens.put(channel.getAccountId(), tokenEntry);
                } else {
                    webToken = "wrongWebToken";
                }
            }
            if (channel.getCurrentTime() >= expire) {
                webToken = "wrongWebToken";
            }
        }
        return webToken;
    }

    public void cacheWantuToken(ChannelContext channel, String webToken) {
        if (channel != null) {
            // Wantu tokens get a fixed lifetime of 1800 seconds, adding 1,800,000 to now, instead
            // of a lifetime from the server; this int product fits without overflow.
            long expiredTime = channel.getCurrentTime() + 1800 * 1000;
            ChannelPrefs.putString(channel.getAccountId() + "_wantuwebtoken", webToken);
            ChannelPrefs.putLong(channel.getAccountId() + "_wantuwebtoken_expire", expiredTime);
            wantuTokens.clear();
            WantuTokenEntry webTokenEntry = new WantuTokenEntry();
            webTokenEntry.setToken(webToken);
            webTokenEntry.setExpireTime(expiredTime);
            wantuTokens.put(channel.getAccountId(), webTokenEntry);
        }
    }

    /**
     * Returns {key, token}. The stored pair is used only when both values are non-empty and the
     * current time is before the expiry; otherwise the result is {dumyKey, ""}.
     */
    public String[] getUniqKeyAndToken(ChannelContext channel) {
        if (channel != null) {
            UniqKeyEntry uniqKeyEntry = uniqEntries.get(channel.getAccountId());
            String uniqKey;
            String uniqToken;
            long expire;
            if (uniqKeyEntry != null) {
                uniqKey = uniqKeyEntry.getUniqKey();
                uniqToken = uniqKeyEntry.getUniqToken();
                expire = uniqKeyEntry.getExpireTime();
            } else {
                uniqKey = ChannelPrefs.getString(channel.getAccountId() + "_uniqKey");
                uniqToken = ChannelPrefs.getString(channel.getAccountId() + "_uniqToken");

                // The expiry key is the bare _expire suffix, separate from the web and wantu
                // expiry keys.
                expire = ChannelPrefs.getLong(channel.getAccountId() + "_expire");
                if (!TextUtils.isEmpty(uniqKey) && !TextUtils.isEmpty(uniqToken)) {
                    uniqKeyEntry = new UniqKeyEntry();
                    uniqKeyEntry.setUniqKey(uniqKey);
                    uniqKeyEntry.setUniqToken(uniqToken);
                    uniqKeyEntry.setExpireTime(expire);
                    uniqEntries.put(channel.getAccountId(), uniqKeyEntry);
                } else {
                    uniqKey = "dumyKey";
                    uniqToken = "";
                }
            }
            // Strictly less than, so at exactly the expiry time the pair counts as expired,
            // matching the >= checks in the other getters.
            if (channel.getCurrentTime() < expire) {
                return new String[]{uniqKey, uniqToken};
            }
        }
        return new String[]{"dumyKey", ""};
    }

    public void cacheUniqKey(ChannelContext channel, String key, String token, int expire) {
        if (channel != null) {
            // Same conversion from seconds to absolute time as in cacheWebToken.
            long expiredTime = channel.getCurrentTime() + expire * 1000L;
            ChannelPrefs.putString(channel.getAccountId() + "_uniqKey", key);
            ChannelPrefs.putString(channel.getAccountId() + "_uniqToken", token);
            ChannelPrefs.putLong(channel.getAccountId() + "_expire", expiredTime);

            String[] keys = new String[]{key, token};
            uniqEntries.clear();
            UniqKeyEntry uniqKeyEntry = new UniqKeyEntry();
            uniqKeyEntry.setUniqKey(key);
            uniqKeyEntry.setUniqToken(token);
            uniqKeyEntry.setExpireTime(expiredTime);
            uniqEntries.put(channel.getAccountId(), uniqKeyEntry);
        }
    }

    /**
     * Holders for a cached value and its absolute expiry time; WebTokenEntry and WantuTokenEntry
     * below have the same shape.
     */
    public static class UniqKeyEntry {
        private String uniqKey;
        private String uniqToken;
        private long expireTime;

        public String getUniqKey() {
            return uniqKey;
        }

        public void setUniqKey(String uniqKey) {
            this.uniqKey = uniqKey;
        }

        public String getUniqToken() {
            return uniqToken;
        }

        public void setUniqToken(String uniqToken) {
            this.uniqToken = uniqToken;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
    }

    public static class WebTokenEntry {
        private String token;
        private long expireTime;

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public static class WantuTokenEntry {
        private String token;
        private long expireTime;

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}

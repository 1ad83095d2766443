/*
 * Stand-in for com.alibaba.util.ShortVideoProtocalProcesser of the Alibaba OpenIM SDK (not served
 * by any registry): short-video helpers, here the pre-fetch of the Wantu upload token.
 */
package com.alibaba.util;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.http.WantuTokenGetter;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

/**
 * 短视频协议处理。
 */
public class ShortVideoProtocalProcesser {

    /** Fetches the account's Wantu token in the background (WantuTokenGetter caches it). */
    public static void preGetWantuToken(final ChannelContext account) {
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                new WantuTokenGetter(account).fetchToken(null);
            }
        });
    }
}

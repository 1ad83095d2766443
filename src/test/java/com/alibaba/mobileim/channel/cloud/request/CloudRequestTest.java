/*
 * Checks the cloud request path: the raw sender, a request subclass that sends once a token is
 * ready and decrypts its reply, the callbacks that turn malformed replies into errors, and the
 * timing log. All tests report into one Recorder, so assertions index heard in the order callbacks
 * fired. The account's EgoAccount keeps the cloud token and its time between requests, which is
 * how a later request in a test sees the token an earlier one fetched.
 */
package com.alibaba.mobileim.channel.cloud.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.Recorder;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class CloudRequestTest {

    private final Recorder cb = new Recorder();
    private final ChannelContext ctx = new ChannelContext("cnhhupanbob");

    /** A cloud request as the SDK's subclasses make one: send when ready, decrypt the reply. */
    private class Roaming extends CloudRequestCallback {
        Roaming(ChannelContext account) {
            super(account, 7, cb);
        }

        protected int getCmd() {
            return cmd;
        }

        /**
         * Sends the same body on a first try and on a retry; the reply echoes it under "req",
         * which the token test reads back.
         */
        protected void onRequestReady(boolean isRetry) {
            sendRequest("{\"since\":0}");
        }

        /**
         * The reply arrives here as raw text, and it is decrypted before it goes on to api, so
         * heard entries parse as JSON.
         */
        public void onSuccess(Object... result) {
            api.onSuccess(decryptResponse(((String) result[0]).getBytes()));
        }
    }

    @Before
    public void setUp() {
        SysUtil.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test // IM-CLOUD-1
    public void sendHandsBackTheRawReply() throws Exception {
        CloudRequestSender.send(ctx, cb, 5, "p");
        JSONObject rsp = new JSONObject((String) cb.heard.get(0));
        assertEquals(5, rsp.getInt("cmd"));
        assertEquals("p", rsp.getString("req"));
    }

    @Test // IM-CLOUD-2
    public void requestFetchesATokenAndDecryptsTheReply() throws Exception {
        new Roaming(ctx).request();
        String token = ctx.getEgoAccount().getCloudToken();
        assertEquals("{\"since\":0}", new JSONObject((String) cb.heard.get(0)).getString("req"));
        // Sent straight to the sender once a token exists, so heard[1] holds the reply without
        // decryption and must not start like JSON.
        CloudRequestSender.send(ctx, cb, 7, "x");
        assertFalse("encrypted once a token exists", ((String) cb.heard.get(1)).startsWith("{"));

        new Roaming(ctx).request();
        assertEquals("a token in date is kept", token, ctx.getEgoAccount().getCloudToken());
        // Backdates the token time by one day plus 1 ms (86,400,001 ms), just past the span in
        // which it is kept, so the next request must fetch a new token.
        ctx.getEgoAccount().setCloudTokenTime(System.currentTimeMillis() - 86400_001L);
        new Roaming(ctx).request();
        assertNotEquals(token, ctx.getEgoAccount().getCloudToken());
        // Three requests and one direct send give four entries; token fetches add none of their
        // own.
        assertEquals(4, cb.heard.size());
    }

    @Test
    public void badRepliesBecomeErrors() {
        CloudTcpChannelCallback tcp = new CloudTcpChannelCallback(cb, "d");
        tcp.onSuccess(new ImRspCommoncmd(0, ""));
        tcp.onSuccess("x");
        tcp.onSuccess();
        tcp.onSuccess(new ImRspCommoncmd(3, "r"));
        new TokenResponseCallback(cb, ctx.getEgoAccount()).onSuccess(new ImRspGetToken(0, (byte) 1, "no json", "{}"));
        // An empty command reply, a String and no argument each end as code 0 with their own text,
        // the last carrying the "d" given to the constructor. Code 3 passes its body "r" on as a
        // success. A token reply that is not JSON becomes 255 with empty info.
        assertEquals(Arrays.asList("0:rsp getRsp is empty", "0:result type is err", "0:result error:d", "r", "255:"),
                cb.heard);
        assertEquals("undecryptable bytes come back as they are", "abcd", new Roaming(ctx).decryptResponse("abcd".getBytes()));
    }

    @Test
    public void aBrokenAccountGivesOneOutcome() {
        // Every call on this account throws, so each step that touches it fails; the request must
        // still end in exactly one callback.
        final IEgoAccount broken = (IEgoAccount) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IEgoAccount.class}, (proxy, method, args) -> {
                    throw new IllegalStateException("no account store");
                });
        new Roaming(new ChannelContext("cnhhupanbob") {
            public IEgoAccount getEgoAccount() {
                return broken;
            }
        }).request();
        assertEquals(1, cb.heard.size());
    }

    @Test // IM-CLOUD-3
    public void timerLogsTheElapsedTime() {
        // The true flag shows as "tcp" in the logged message checked below.
        CloudTimer timer = new CloudTimer("sync", true);
        timer.start();
        assertTrue(timer.logElapsed() >= 0);
        assertTrue(ShadowLog.getLogsForTag("CloudPref").get(0).msg.startsWith("sync use tcp time cost(ms):"));
    }
}

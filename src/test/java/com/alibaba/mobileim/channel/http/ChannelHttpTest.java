/*
 * Checks per-account token caching, the wantu token fetch, web-token reply handling and chunk
 * uploads. Expiry is driven by the Clock context's settable time instead of real sleeping.
 * TokenCache is one shared instance, so each test gets a fresh account id and tokens cached by
 * other tests never match. Callbacks report into one Recorder, and assertions read heard in the
 * order they fired.
 */
package com.alibaba.mobileim.channel.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.Recorder;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ChannelHttpTest {

    /**
     * Value the cache hands back for a web or wantu token when none is valid for the account.
     */
    private static final String NONE = "wrongWebToken";
    private final Recorder cb = new Recorder();
    private final TokenCache tokens = TokenCache.getInstance();
    private Application app;
    private Clock ctx;

    /** An account whose clock the test sets. */
    private static class Clock extends ChannelContext {
        /**
         * Milliseconds; tests move it forward to cross token deadlines.
         */
        long now = 1_000_000L;

        Clock(String accountId) {
            super(accountId);
        }

        public long getCurrentTime() {
            return now;
        }
    }

    /** A web-token request as its subclasses make one; counts the resends. */
    private class Request extends WebTokenCallback {
        /**
         * buildBody runs once per send, so this counts the sends a reply triggers.
         */
        int sent;

        Request() {
            super(ctx, WXType.WXAppTokenType.webToken, cb);
        }

        protected byte[] buildBody() {
            sent++;
            return null;
        }

        protected String getFilePath() {
            return "req";
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        // The nanoTime suffix keeps this account's entries apart from those other tests left in
        // the shared cache.
        ctx = new Clock("cnhhupan" + System.nanoTime());
    }

    @Test // IM-TOK-1
    public void tokensAreServedUntilTheirDeadline() {
        assertEquals(NONE, tokens.getWebToken(ctx));
        tokens.cacheWebToken(ctx, "w1", 7200);
        // 7200 s is 7,200,000 ms: after 7,199,000 ms the token still holds, and one more second
        // reaches the deadline, where it is no longer served.
        ctx.now += 7199_000L;
        assertEquals("w1", tokens.getWebToken(ctx));
        ctx.now += 1000L;
        assertEquals(NONE, tokens.getWebToken(ctx));
        tokens.cacheWantuToken(ctx, "t1");
        assertEquals("t1", tokens.getWantuToken(ctx));
        // The 60 s unique key expires at exactly 60,000 ms, after which the fallback pair comes
        // back.
        tokens.cacheUniqKey(ctx, "k", "t", 60);
        assertArrayEquals(new String[]{"k", "t"}, tokens.getUniqKeyAndToken(ctx));
        ctx.now += 60_000L;
        assertArrayEquals(new String[]{"dumyKey", ""}, tokens.getUniqKeyAndToken(ctx));
    }

    @Test
    public void anotherAccountsTokenComesBackFromPrefsAndLongLifetimesHold() {
        // 30 days is 2,592,000 s, or 2,592,000,000 ms, which is beyond the int range; the token
        // still being served after 29 days shows the deadline is kept without wrapping. Caching
        // for a second account must not replace this one's token.
        tokens.cacheWebToken(ctx, "month", 30 * 24 * 3600);
        tokens.cacheWebToken(new Clock("cnhhupanother"), "w2", 60);
        ctx.now += 29L * 24 * 3600_000L;
        assertEquals("month", tokens.getWebToken(ctx));
    }

    @Test // IM-TOK-2
    public void wantuTokenIsFetchedAndCached() {
        new WantuTokenGetter(ctx).fetchToken(cb);
        // A success without result shows as "ok", and a token must now be cached.
        assertEquals("ok", cb.heard.get(0));
        assertNotEquals(NONE, tokens.getWantuToken(ctx));
    }

    @Test
    public void wantuTokenWithoutAnAppKeyIsRefusedAndTheLockFreed() {
        // Without an app key both fetches fail with the same -10 error; the second reaching the
        // error as well shows the first did not leave the fetch blocked.
        YWAPI.init(app, null);
        new WantuTokenGetter(ctx).fetchToken(cb);
        new WantuTokenGetter(ctx).fetchToken(cb);
        assertEquals(Arrays.asList("-10:应用未绑定多媒体空间", "-10:应用未绑定多媒体空间"), cb.heard);
    }

    @Test // IM-TOK-3
    public void anExpiredTokenIsRefreshedOnceAndTheRequestResent() {
        Request request = new Request();
        // A 410 reply refreshes the web token and resends once, so sent becomes 1 and a real token
        // is cached.
        request.onSuccess("{\"code\":410}");
        assertEquals(1, request.sent);
        assertNotEquals(NONE, tokens.getWebToken(ctx));
        // A retCode 1 reply reports 255 with empty info; a 200 reply is passed on as the raw
        // string.
        request.onSuccess("{\"retCode\":1}");
        request.onSuccess("{\"code\":200,\"x\":1}");
        assertEquals(Arrays.asList("255:", "{\"code\":200,\"x\":1}"), cb.heard);
    }

    @Test
    public void errorRepliesCarryTheServerText() {
        Request request = new Request();
        request.onSuccess("{\"code\":500,\"data\":\"busy\"}");
        request.onSuccess("{\"retCode\":3,\"msg\":\"no\"}");
        request.onSuccess("<html>");
        request.onSuccess("");
        // Code with data and retCode with msg each give "code:text"; a reply that is not JSON and
        // an empty one both give 11 with empty info.
        assertEquals(Arrays.asList("500:busy", "3:no", "11:", "11:"), cb.heard);
    }

    @Test // IM-UP-1, IM-UP-2
    public void aChunkUploadGetsATokenAndGivesAFileItem() throws Exception {
        File file = new File(app.getCacheDir(), "a.bin");
        Files.write(file.toPath(), new byte[10]);
        ChunkUploadCallback upload = new ChunkUploadCallback(cb);
        upload.setUploadKey("key1");
        // This fresh account has no web token, so the run fetches one first. The chunk covers 4 of
        // the 10 bytes, yet the item reports the whole file size of 10, plus the server address
        // from the backend and the key set on the callback.
        new ChunkFileUploadCallback(ctx, file.getPath(), file, new HashMap<String, String>(), new ChunkPosition(0, 4),
                upload).run();
        MessageItem item = (MessageItem) cb.heard.get(0);
        assertEquals("127.0.0.1", item.getFtsIp());
        assertEquals(10, item.getFileSize());
        assertEquals("key1", item.getUploadKey());

        Map<String, String> image = new HashMap<String, String>();
        // A WX_S biztype makes the item carry a preview URL: the file URL with "_thumb" appended.
        image.put("biztype", "WX_S");
        new ChunkFileUploadCallback(ctx, file.getPath(), file, image, new ChunkPosition(0, 4), upload).run();
        assertEquals("http://files.example/a.bin_thumb", ((MessageItem) cb.heard.get(1)).getPreviewUrl());
    }

    @Test
    public void uploadRetriesOnDroppedConnectionsAndReportsFilteredData() throws Exception {
        File file = new File(app.getCacheDir(), "b.bin");
        Files.write(file.toPath(), new byte[3]);
        // A cached token keeps the error handling below from fetching one.
        tokens.cacheWebToken(ctx, "w", 60);
        ChunkFileUploadCallback chunk = new ChunkFileUploadCallback(ctx, file.getPath(), file,
                new HashMap<String, String>(), new ChunkPosition(0, 3), cb);
        // The first three 997 errors each resend the chunk and the outcome of each resend lands in
        // heard; the fourth is reported, as entry 3.
        for (int i = 0; i < 4; i++) {
            chunk.onError(997, "net");
        }
        assertEquals("3 resends, then the error", 4, cb.heard.size());
        assertEquals("997:net", cb.heard.get(3));

        cb.heard.clear();
        ChunkFileUploadCallback busy = new ChunkFileUploadCallback(ctx, file.getPath(), file,
                new HashMap<String, String>(), new ChunkPosition(0, 3), cb);
        for (int i = 0; i < 4; i++) {
            // A 205 error follows the same count: three resends, then the fourth is reported.
            busy.onError(205, "busy");
        }
        assertEquals("205:busy", cb.heard.get(3));

        cb.heard.clear();
        ChunkUploadCallback upload = new ChunkUploadCallback(cb);
        // A securityCode of 1 turns into a 206 error carrying securityTips; a 403 error turns into
        // 206 with a fixed message; a plain code 0 reply gives an entry starting "255:".
        upload.onSuccess("{\"securityCode\":1,\"securityTips\":\"违规\"}");
        upload.onError(403, "x");
        upload.onSuccess("{\"code\":0}");
        assertEquals("206:违规", cb.heard.get(0));
        assertEquals("206:您上传的数据可能由于安全规则被过滤了，请勿再次发送!", cb.heard.get(1));
        assertEquals("255:", ((String) cb.heard.get(2)).substring(0, 4));
    }
}

/*
 * Checks that WantuManager hands out a service that finishes initialising once the main looper
 * runs, pre-fetches an upload token on the SDK pool, and logs a readable message for a wantu error
 * code. The test sets up the application and app key first, because the token fetch needs both.
 */
package com.alibaba.mobileim.channel.wantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.Recorder;
import com.alibaba.mobileim.channel.http.TokenCache;
import com.alibaba.sdk.android.media.WantuService;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class WantuManagerTest {

    @Test // IM-WANTU-1
    public void initStartsTheServiceAndPreFetchesTheUploadToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        ChannelContext account = new ChannelContext("cnhhupanwantu");

        WantuService service = WantuManager.getWantuService(app, account);
        assertNotNull(service);
        // Initialisation completes on the main looper, so isInitialized is only checked after the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isInitialized());

        WantuManager.getInstance().preGetUploadToken();
        // The pre-fetch runs on the pool thread; draining it means the token is cached for the
        // account before the check.
        Recorder.drain();
        assertNotEquals("wrongWebToken", TokenCache.getInstance().getWantuToken(account));

        // A 400 LimitExceeded error must log a message under the WantuManager tag that starts with
        // the expected text.
        WantuManager.logWantuError(400, "LimitExceeded");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WantuManager");
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("文件大小超过限制"));
    }
}

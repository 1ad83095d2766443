/*
 * Exercises AccountInfoTools, PreferenceUtils, ConversationDataCache and ConversationFilter under
 * Robolectric, after setUp registers the test application with SysUtil and initialises YWAPI with
 * an app key. The first test maps an account prefix to an app key and back, builds keys, and
 * round-trips a saved account and an anonymous login pair. The second stores and reads typed
 * preferences. The third shows that fetching tribe settings fills a cache that ConversationFilter
 * then consults.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.ConversationImpl;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class AccountInfoToolsTest {

    private Application app;

    /**
     * The application is handed to SysUtil before YWAPI.init runs, and both steps repeat before
     * every test so each test starts from an initialised SDK.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
    }

    @Test
    public void appKeysPrefixesAndTheAccountAreResolvedAndKept() {
        // resolveTargetKey keeps the leading prefix of a long id, so "cnhhupanbob" yields
        // "cnhhupan".
        assertEquals("cnhhupan", AccountInfoTools.resolveTargetKey("cnhhupanbob"));
        AccountInfoTools.prepareTargetKey("cnhhupan", "23015524");
        assertEquals("23015524", AccountInfoTools.getAppKey("cnhhupan"));
        assertEquals("cnhhupan", AccountInfoTools.resolvePrefix("23015524"));
        // buildKey swaps the prefix for its registered app key and lower-cases the short id, so
        // "cnhhupan" plus "Bob" becomes "23015524bob".
        assertEquals("23015524bob", AccountInfoTools.buildKey("cnhhupan", "Bob"));
        assertEquals(3, AccountInfoTools.getAppId());
        assertTrue(AccountInfoTools.restoreAppKeys());
        // A key with no registered mapping comes back unchanged.
        assertEquals("unknown", AccountInfoTools.getAppKey("unknown"));

        ChannelContext wx = new ChannelContext("cnhhupanbob");
        wx.setUserId("1001");
        wx.setExtraInfo("vip");
        AccountInfoTools.saveAccount(new AccountContext(wx, null, null, null));
        // The restored context is built from the same long id. After loadAccount, its user id is
        // that long id rather than the "1001" set above, while the extra info "vip" comes back
        // from the save.
        ChannelContext restored = new ChannelContext("cnhhupanbob");
        AccountInfoTools.loadAccount(new AccountContext(restored, null, null, null));
        assertEquals("cnhhupanbob", restored.getUserId());
        assertEquals("vip", restored.getExtraInfo());
        // Before any save, the anonymous account reads as a pair of empty strings;
        // saveAnnoyAccount then stores the name and password as a pair.
        assertArrayEquals(new String[]{"", ""}, AccountInfoTools.getAnnoyAccount());
        AccountInfoTools.saveAnnoyAccount("guest", "pw");
        assertArrayEquals(new String[]{"guest", "pw"}, AccountInfoTools.getAnnoyAccount());
        // normalizeId trims the surrounding spaces and lower-cases the rest.
        assertEquals("bob", AccountInfoTools.normalizeId(" BOB "));
    }

    @Test
    public void prefsKeepValuesWithTheirDefaults() {
        // Each value is written through PreferenceUtils with the application as context and read
        // back by the same key.
        PreferenceUtils.putLong(app, "l", 7L);
        PreferenceUtils.putBoolean(app, "b", true);
        PreferenceUtils.putString(app, "s", "v");
        // Putting null over an existing string leaves "v" in place, as the read below shows.
        PreferenceUtils.putString(app, "s", null);
        PreferenceUtils.putInt(app, "i", 3);
        PreferenceUtils.putStringSet(app, "set", Collections.singleton("x"));
        assertEquals(7L, PreferenceUtils.getLong(app, "l"));
        assertTrue(PreferenceUtils.getBoolean(app, "b"));
        assertEquals("v", PreferenceUtils.getString(app, "s"));
        assertEquals(3, PreferenceUtils.getInt(app, "i", 0));
        assertEquals(Collections.singleton("x"), PreferenceUtils.getStringSet2(app, "set"));
        // After remove, getString falls back to an empty string; missing keys give null for a
        // string set and false for a boolean.
        PreferenceUtils.remove(app, "s");
        assertEquals("", PreferenceUtils.getString(app, "s"));
        assertNull(PreferenceUtils.getStringSet(app, "none"));
        assertFalse(PreferenceUtils.getBoolean(app, "none"));
    }

    @Test
    public void tribeSettingsFillTheCacheThatDecidesWhetherAConversationShows() {
        final List<Object> answers = new ArrayList<Object>();
        AccountContext account = new AccountContext(new ChannelContext("cnhhupanbob"), null, null, null);
        // The tribe conversation "tribe7" is shown until settings for tribe 7 are cached.
        ConversationImpl tribe = new ConversationImpl("tribe7", YWConversationType.Tribe, 1);
        assertTrue(ConversationFilter.isConversationEnabled(tribe));
        // The callback fires before requestTribeData returns, since answers is checked right after
        // the call with no looper idle.
        ConversationDataCache.getInstance().requestTribeData(account, Arrays.asList(7L), 1, new IWxCallback() {
            public void onSuccess(Object... result) {
                answers.add(result[0]);
            }

            public void onError(int code, String info) {
            }

            public void onProgress(int progress) {
            }
        });
        assertEquals(1, answers.size());
        assertTrue(ConversationDataCache.getInstance().getTribeCache().containsKey(7L));
        // Once tribe 7 is in the cache, its conversation is filtered out.
        assertFalse(ConversationFilter.isConversationEnabled(tribe));
        // The two P2P conversations differ only in the last constructor argument: 0 hides the
        // conversation and 1 shows it. A custom conversation built with 1 shows too.
        assertFalse(ConversationFilter.isConversationEnabled(new ConversationImpl("bob", YWConversationType.P2P, 0)));
        assertTrue(ConversationFilter.isConversationEnabled(new ConversationImpl("bob", YWConversationType.P2P, 1)));
        assertTrue(ConversationFilter.isConversationEnabled(new ConversationImpl("customsysplugin12", YWConversationType.Custom, 1)));
    }
}

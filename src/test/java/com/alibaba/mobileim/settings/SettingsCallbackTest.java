/*
 * Tests the settings reply callbacks and their side effects. Each callback receives a site-app
 * reply whose JSON body has a code, a message and one or more sections. It parses its section and
 * stores the result in the shared ConversationDataCache, in contacts or tribes, in preferences or
 * in the database tables, then reports to the caller's callback. setUp makes the BOB contact and
 * tribe 88 known to the account, the tribe manager and the tables, so the callbacks' writes have
 * rows to update. Further tests cover read receipts and unread @-message checks on a tribe
 * conversation.
 */
package com.alibaba.mobileim.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.UserContext;
import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.Recorder;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.settings.CommonSettings;
import com.alibaba.mobileim.gingko.model.settings.P2pConFlag;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginFlag;
import com.alibaba.mobileim.gingko.model.tribe.TribeInfo;
import com.alibaba.mobileim.gingko.presenter.contact.manager.ContactManager;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataModelHelper;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.ConversationDataCache;
import com.alibaba.mobileim.utility.PreferenceUtils;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class SettingsCallbackTest {

    private static final String ME = "cnhhupanme";
    private static final String BOB = "cnhhupanbob";
    private final Recorder cb = new Recorder();
    /**
     * The cache comes from getInstance, so the entries the callbacks write are read back through
     * this same object.
     */
    private final ConversationDataCache cache = ConversationDataCache.getInstance();
    private final ContactManager contacts = new ContactManager();
    private final TribeInfo tribe = new TribeInfo();
    private Application app;
    private AccountContext account;

    /** A chat message as the channel hands it over. */
    private static class Msg extends YWMessage implements IMsg {
        /**
         * Every message is from BOB with subtype 0; only the text differs.
         */
        Msg(String text) {
            super(BOB, text, 0);
        }

        public int getSubType() {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        AccountInfoTools.setTargetKey("23015524");
        contacts.addContact(new Contact(BOB, "鲍勃"));
        tribe.setTribeId(88);
        // The tribe manager knows only tribe 88 and hands back the shared tribe field, so flags
        // set through it show on that field. Its nickname request does nothing.
        account = new AccountContext(new ChannelContext(ME), contacts, new ITribeManager() {
            public TribeInfo getSingleTribe(long tribeId) {
                return tribeId == 88 ? tribe : null;
            }

            public void getTribeMemberNickFromServer(long tribeId, List<String> userIds, IWxCallback callback) {
            }
        }, new YWConversationManager());
        // A tribe row for 88 and a blacklist row for BOB are written first so the later column
        // reads find a row.
        ContentValues row = new ContentValues();
        row.put("tribeid", 88);
        DataModelHelper.replace(app, TribesConstract.TribeTable.CONTENT_URI, ME, row);
        DataModelHelper.replace(app, ContactsConstract.BlacklistTable.CONTENT_URI, ME,
                ((Contact) contacts.getContact(BOB)).getContentValues());
    }

    @After
    public void tearDown() {
        AccountInfoTools.setTargetKey(null); // leaves no app key cached for the next test
    }

    /**
     * Wraps a body in a reply with code 0 and an empty message. The body is joined after a comma,
     * so it must be one or more "key":value sections.
     */
    private static void reply(IWxCallback callback, String body) {
        callback.onSuccess(new CascRspSiteApp("{\"code\":0,\"message\":\"\"," + body + "}"));
    }

    /**
     * Reads one integer column from the first of the account's rows matching the where clause, so
     * the query is expected to match.
     */
    private int column(Uri table, String column, String where, String arg) {
        Cursor cursor = DataModelHelper.query(app, table, ME, new String[]{column}, where, new String[]{arg}, null);
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    @Test // IM-SET-1
    public void replyCodesAndBadRepliesReachTheCaller() {
        ResponseCallback callback = new PluginSettingsCallback(account, cb);
        // A reply with a nonzero code is passed on as "code:message", here "7:busy".
        callback.onSuccess(new CascRspSiteApp("{\"code\":7,\"message\":\"busy\"}"));
        // The asserts show that of the three odd replies, two are reported as "0:" with an empty
        // message and one adds nothing to heard.
        callback.onSuccess(new CascRspSiteApp("nope"));
        callback.onSuccess("not a reply");
        callback.onSuccess(new CascRspSiteApp("{\"message\":\"no code\"}"));
        assertEquals(Arrays.asList("7:busy", "0:", "0:"), cb.heard);
    }

    @Test // IM-SET-2
    public void allSettingsAreRequestedAndStored() {
        // The first entry heard contains the quoted "set" section and the second is "ok".
        // keepOnline ends up stored as "0" under the account id followed by "keepOnline".
        cache.requestAllData(new UserContext(account), 1, cb);
        assertTrue(((String) cb.heard.get(0)).contains("\"set\""));
        assertEquals("ok", cb.heard.get(1));
        assertEquals("0", IMPrefsTools.getStringPrefs(app, ME + "keepOnline"));
    }

    @Test
    public void everySectionOfAllSettingsIsApplied() {
        // One body carries tribe, peer and plugin sections. The first peer entry has no nick, and
        // the asserts check only BOB's flag 1.
        reply(new AllSettingsCallback(account, cb), "\"tribe\":[{\"tid\":88,\"flag\":2}],"
                + "\"peer\":[{\"flag\":9},{\"nick\":\"" + BOB + "\",\"flag\":1}],\"plugin\":[{\"id\":5,\"items\":{}}]");
        assertEquals(2, cache.getTribeCache().get(88L).getStatus());
        assertEquals("a receive flag turns the @-flag on", 1, tribe.getAtFlag());
        // After flag 2 is applied, tribe 88's recType column reads 258 in the row written in
        // setUp.
        assertEquals(258, column(TribesConstract.TribeTable.CONTENT_URI, "recType", "tribeid=?", "88"));
        assertEquals(1, cache.getP2pCache().get(BOB).getStatus());
        assertEquals(1, ((Contact) contacts.getContact(BOB)).getMsgRecFlag());
        assertEquals(1, column(ContactsConstract.BlacklistTable.CONTENT_URI, "receiveFlag", "userId=?", BOB));
        // Plugin 5, sent with empty items, is cached with status 1.
        assertEquals(1, cache.getCustomPluginCache().get(5L).getInfo().getStatus());
    }

    @Test // IM-SET-3
    public void commonSettingsAreParsed() {
        // msgRemindNoDisturb is itself a JSON string inside the common object, hence the escaped
        // quotes. Its start and end come out as strings such as "2200".
        reply(new CommonSettingsCallback(account, null, cb), "\"common\":{\"keepOnline\":1,"
                + "\"msgRemindNoDisturb\":\"{\\\"type\\\":1,\\\"start\\\":\\\"2200\\\",\\\"end\\\":\\\"0700\\\"}\"}");
        CommonSettings settings = (CommonSettings) cb.heard.get(0);
        assertEquals(1, settings.getKeepOnline());
        // receiveWwPcOL is absent from the reply and reads as 0.
        assertEquals(0, settings.getReceiveWwPcOL());
        assertEquals("2200", settings.getNoDisturbStart());
        assertSame(settings, cache.getContactCache().get(ME));
        // The settings object is cached under the account id, and keepOnline 1 is saved in
        // preferences under the account id followed by "keepOnline".
        assertEquals(1, PreferenceUtils.getInt(app, ME + "keepOnline", -1));
    }

    @Test // IM-SET-4
    public void customSettingsKeepTheKeysFirstReturned() {
        // The first reply's map goes to the caller whole. The second reports only "a", the key
        // returned first, dropping "c", and the extra cache takes the new value "3".
        reply(new CustomSettingsCallback(account, null, cb), "\"extra\":{\"a\":\"1\",\"b\":\"2\"}");
        reply(new CustomSettingsCallback(account, null, cb), "\"extra\":{\"a\":\"3\",\"c\":\"4\"}");
        Map<String, String> first = new HashMap<String, String>();
        first.put("a", "1");
        first.put("b", "2");
        assertEquals(Arrays.asList(first, Collections.singletonMap("a", "3")), cb.heard);
        assertEquals("3", cache.getExtraCache().get("a"));
    }

    @Test // IM-SET-5
    public void peerFlagsReachCachesContactsAndTheTable() {
        // The entry with an empty nick is dropped, leaving one flag. BOB's flag 2 then reaches the
        // contacts' receive-flag map and the blacklist table's receiveFlag column.
        reply(new PeerSettingsCallback(account, cb), "\"peer\":[{\"nick\":\"\"},{\"nick\":\"" + BOB + "\",\"flag\":2}]");
        List<?> flags = (List<?>) cb.heard.get(0);
        assertEquals(1, flags.size());
        assertEquals(2, ((P2pConFlag) flags.get(0)).getStatus());
        assertEquals(Integer.valueOf(2), contacts.getContactsCache().getMsgRecFlagMap().get(BOB));
        assertEquals(2, column(ContactsConstract.BlacklistTable.CONTENT_URI, "receiveFlag", "userId=?", BOB));
    }

    @Test // IM-SET-6
    public void pluginFlagsAreParsed() {
        reply(new PluginSettingsCallback(account, cb), "\"plugin\":[{\"id\":7,\"items\":{\"push\":0}}]");
        // A reply without a plugin section is reported as an empty map.
        reply(new PluginSettingsCallback(account, cb), "\"x\":0");
        assertEquals(0, ((PluginFlag) ((Map<?, ?>) cb.heard.get(0)).get(7L)).getInfo().getStatus());
        assertEquals(Collections.emptyMap(), cb.heard.get(1));
    }

    @Test // IM-SET-7
    public void aReadReceiptMarksTribeMessagesRead() {
        // onSuccess removes the acknowledged message from the unread list at once, but the caller
        // hears "ok" only after the main looper runs 200 ms of delayed work.
        TribeConversation conversation = new TribeConversation("tribe88");
        Msg hi = new Msg("hi");
        Msg at = new Msg("@me");
        conversation.getUnreadMessages().addAll(Arrays.asList(hi, at));
        new ReadAckCallback(account, conversation, cb, Arrays.<IMsg>asList(hi)).onSuccess();
        assertEquals(Arrays.asList(at), conversation.getUnreadMessages());
        assertTrue(cb.heard.isEmpty());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("ok"), cb.heard);
        // onError passes its code and message on. onSuccess with a null message list clears every
        // unread message, and with a null callback nothing is reported.
        new ReadAckCallback(account, conversation, cb, null).onError(3, "x");
        new ReadAckCallback(account, conversation, null, null).onSuccess();
        assertTrue(conversation.getUnreadMessages().isEmpty());
        assertEquals("3:x", cb.heard.get(1));
    }

    @Test // IM-SET-8
    public void aTribeReplyRechecksUnreadAtMessages() {
        TribeConversation conversation = new TribeConversation("tribe88");
        conversation.getUnreadMessages().add(new Msg("@me 看一下"));
        UnreadAtCallback callback = new UnreadAtCallback(app, conversation, new YWConversationManager(), cb);
        // With one unread message starting "@me", a "tribe" reply makes the check report true. The
        // later error adds nothing to heard.
        callback.onSuccess("tribe");
        callback.onError(1, "lost");
        assertEquals(Arrays.asList(true), cb.heard);
    }
}

/*
 * Tests TribeCache, which answers tribe nicknames and keeps TribeInfo objects for one account. A
 * nickname lookup returns at once when the nick is cached. Otherwise it returns null, and the
 * answer arrives later on the callback, read from the tribe member table or else from the tribe
 * manager standing in for the server. Tribes are split by cache type into persistent and passing
 * ones, and can be loaded back from the tribe table.
 */
package com.alibaba.mobileim.lib.presenter.contact.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.Recorder;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.TribeInfo;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.presenter.contact.manager.ContactManager;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataModelHelper;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class TribeCacheTest {

    private static final String ME = "cnhhupanme";
    /**
     * cb collects the nicknames delivered by delayed lookups in its heard list, which the tests
     * wait on.
     */
    private final Recorder cb = new Recorder();
    private final ChannelContext me = new ChannelContext(ME);
    private final ContactManager contacts = new ContactManager();
    private Application app;
    private TribeCache cache;

    /** The server: knows bob's nick in tribe 88. */
    private final ITribeManager server = new ITribeManager() {
        public TribeInfo getSingleTribe(long tribeId) {
            return null;
        }

        // Answers synchronously with the first requested user id paired with one fixed tribe nick,
        // whatever tribe is asked about.
        public void getTribeMemberNickFromServer(long tribeId, List<String> userIds, IWxCallback callback) {
            callback.onSuccess(Collections.singletonList(new WXTribeMember(userIds.get(0), "鲍勃在群里")));
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        // This contact's name "鲍勃" is what the last nickname assertion expects in place of the
        // stored nick.
        contacts.addContact(new Contact("cnhhupanbob", "鲍勃"));
        cache = new TribeCache(me, contacts, server);
    }

    /**
     * Builds a bare TribeInfo with only an id and a cache type. In these tests, cache type 1 makes
     * a tribe persistent and 0 makes it passing.
     */
    private TribeInfo tribe(long id, int cacheType) {
        TribeInfo tribe = new TribeInfo();
        tribe.setTribeId(id);
        tribe.setCacheType(cacheType);
        return tribe;
    }

    @Test // IM-LIB-5
    public void aNickComesFromTheCacheThenTheDatabaseThenTheServer() throws Exception {
        ContentValues member = new ContentValues();
        member.put("tribe_id", 88);
        member.put("user_id", "cnhhupanann");
        member.put("user_tribe_nick", "安");
        DataModelHelper.replace(app, TribesConstract.TribeMemberTable.CONTENT_URI, ME, member);

        // The first lookup misses the cache, so it returns null and the nick from the member row
        // above is delivered on cb. The second call then finds that nick cached.
        assertNull(cache.getTribeNick("cnhhupanann", 88, cb));
        Recorder.waitMain(() -> cb.heard.size() == 1);
        assertEquals("安", cache.getTribeNick("cnhhupanann", 88, cb));
        assertNull(cache.getTribeNick("cnhhupanbob", 88, cb));
        Recorder.waitMain(() -> cb.heard.size() == 2);
        assertEquals(Arrays.asList("安", "鲍勃在群里"), cb.heard);

        cache.putTribeNick("cnhhupanbob", 89, "bob");
        assertEquals("a nick that is just the id shows the contact's name", "鲍勃", cache.getTribeNick("cnhhupanbob", 89, cb));
    }

    @Test
    public void tribesAreKeptByCacheTypeAndLoadedFromTheDatabase() {
        TribeInfo kept = tribe(1, 1);
        TribeInfo passing = tribe(2, 0);
        cache.addTribe(kept);
        cache.addTribe(passing);
        assertSame(passing, cache.getTribeById(2));
        // Only the tribe with cache type 1 is listed as persistent, though both can be fetched by
        // id.
        assertEquals(Arrays.asList(kept), cache.getPersistentTribes());
        TribeInfo moved = tribe(1, 0);
        // Re-adding tribe 1 with cache type 0 replaces the earlier entry and drops it from the
        // persistent list. removeTribe then returns this newer object.
        cache.addTribe(moved);
        assertTrue(cache.getPersistentTribes().isEmpty());
        assertSame(moved, cache.removeTribe(1));

        ContentValues row = new ContentValues();
        row.put("tribeid", 3);
        row.put("cacheType", 1);
        DataModelHelper.replace(app, TribesConstract.TribeTable.CONTENT_URI, ME, row);
        // loadTribes reads the account's tribe table and returns true here. The row with tribeid 3
        // and cacheType 1 comes back as a persistent tribe.
        assertTrue(cache.loadTribes(app, me));
        assertEquals(3, cache.getPersistentTribes().get(0).getTribeId());
    }
}

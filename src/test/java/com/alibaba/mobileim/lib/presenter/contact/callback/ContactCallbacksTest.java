/*
 * Tests two contact callbacks. DeleteBlacklistCallback handles the reply to removing a user from
 * the blacklist. On reply code 0 it reports the user id, clears the contact's state and writes the
 * contact's row, while any other reply or an error is reported as code and message.
 * GroupListCallback keeps a fetched group list with its version, marks itself succeeded or failed,
 * and runs its finish action once per reply. syncGroups then copies the groups into a list, the
 * account and the groups table only when the version is new.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.channel.Recorder;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.manager.ContactManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataModelHelper;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.lib.presenter.contact.ContactOperator;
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
public class ContactCallbacksTest {

    private final Recorder cb = new Recorder();
    private final ChannelContext me = new ChannelContext("cnhhupanme");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
    }

    /**
     * Counts the account's rows in a table that match the where clause, closing the cursor before
     * returning.
     */
    private int rows(android.net.Uri table, String where, String... args) {
        Cursor cursor = DataModelHelper.query(app, table, "cnhhupanme", null, where, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test // IM-LIB-3
    public void leavingTheBlacklistUpdatesTheContactAndItsRow() {
        Contact bob = new Contact("cnhhupanbob", "鲍勃");
        bob.setState(1);
        // The reply has code 0 and names the same user, which counts as a success.
        new DeleteBlacklistCallback(me, cb, bob, new ContactManager(), new ContactOperator())
                .onSuccess(new CntRspDelblack(0, "cnhhupanbob"));
        assertEquals("cnhhupanbob", cb.heard.get(0));
        assertEquals(0, bob.getState());
        // The blacklist table now holds one row for this user with state 0, matching the updated
        // contact.
        assertEquals(1, rows(ContactsConstract.BlacklistTable.CONTENT_URI, "userId=? and state=0", "cnhhupanbob"));
    }

    @Test
    public void aRefusedOrFailedRemovalIsAnError() {
        // A null contact and null managers are passed because only failure paths run below.
        DeleteBlacklistCallback callback = new DeleteBlacklistCallback(me, cb, null, null, null);
        callback.onSuccess(new CntRspDelblack(1, ""));
        callback.onSuccess("other");
        callback.onError(5, "x");
        // A nonzero reply code and a reply of the wrong type both become "-1:" with an empty
        // message, while onError passes on its own code and message.
        assertEquals(Arrays.asList("-1:", "-1:", "5:x"), cb.heard);
    }

    @Test // IM-LIB-4
    public void groupsAreSyncedWhenTheServerVersionIsNew() {
        int[] finished = {0};
        GroupListCallback fetch = new GroupListCallback(() -> finished[0]++);
        // A reply with code 0, version 5 and one group named "同事" marks the fetch successful.
        fetch.onSuccess(new ImRspGetWwGroup(0, 5, new ArrayList<UserGroup>(Arrays.asList(new UserGroup(1, "同事", 0)))));
        assertEquals(CONTACTS_STATE.STATE_SUCCESS, fetch.getState());
        AccountContext account = new AccountContext(me, null, null, null);
        List<IGroup> groups = new ArrayList<IGroup>();
        assertTrue(fetch.syncGroups(groups, account));
        // The second sync finds version 5 already stored on the account, so it changes nothing and
        // returns false.
        assertFalse("same version", fetch.syncGroups(groups, account));
        assertEquals("同事", groups.get(0).getName());
        assertEquals(5, account.getGroupTimestamp());
        assertEquals(1, rows(ContactsConstract.GroupsTable.CONTENT_URI, null));

        GroupListCallback empty = new GroupListCallback(() -> finished[0]++);
        // An empty group list under the newer version 6 still syncs. The list then starts with the
        // default group "未分组联系人", stored with groupId 0.
        empty.onSuccess(new ImRspGetWwGroup(0, 6, new ArrayList<UserGroup>()));
        empty.syncGroups(groups, account);
        assertEquals("未分组联系人", groups.get(0).getName());
        assertEquals(1, rows(ContactsConstract.GroupsTable.CONTENT_URI, "groupId=0"));
        // Each of the two fetches ran its finish action once.
        assertEquals(2, finished[0]);
    }

    @Test
    public void aFailedFetchIsFinishedToo() {
        int[] finished = {0};
        GroupListCallback fetch = new GroupListCallback(() -> finished[0]++);
        // A nonzero reply code marks the fetch failed. Both this reply and the later onError count
        // as finishing, so the action runs twice.
        fetch.onSuccess(new ImRspGetWwGroup(3, 0, null));
        assertEquals(CONTACTS_STATE.STATE_FAILED, fetch.getState());
        fetch.onError(1, "lost");
        assertEquals(2, finished[0]);
    }
}

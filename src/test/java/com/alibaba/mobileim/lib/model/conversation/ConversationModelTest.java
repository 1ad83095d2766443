/*
 * Checks ConversationModel both as a database row and as a live object. A tribe model is turned
 * into ContentValues and written through DataModelHelper to the account's conversation table. It
 * is then read back through a Cursor into a new model, which must restore the user ids, tribe id,
 * top flag, type and draft. A listener on the shared YWConversationManager counts unread-count
 * announcements. A second test shows the tribe id and the type check when the id has no number or
 * the type is unknown.
 */
package com.alibaba.mobileim.lib.model.conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.mobileim.channel.ChannelContext;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.model.datamodel.DataModelHelper;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ConversationModelTest {

    /**
     * This is the content URI of the conversation table. Rows are scoped by the account id passed
     * to each DataModelHelper call.
     */
    private static final Uri TABLE = Uri.parse("content://com.alibaba.mobileim.gingko.model.provider/conversation");
    private final YWConversationManager conversations = new YWConversationManager();
    /**
     * The account holds this conversation manager, which is how the unread listener in the first
     * test hears changes made on a model.
     */
    private final AccountContext account = new AccountContext(new ChannelContext("cnhhupanme"), null, null, conversations);

    @Test // IM-LIB-2
    public void aRowGoesToTheDatabaseAndBackAndUnreadChangesAreAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        ConversationModel model = new ConversationModel("tribe88", account);
        model.setUserIds(new String[]{"a", "b"});
        model.setConversationType(YWConversationType.Tribe);
        model.setTop(5);
        model.setDraft(new ConversationDraft("草稿", 7));
        // User ids are stored as one string with each id followed by a carriage return, so
        // {"a","b"} becomes "a\rb\r". The row read back yields the array again.
        assertEquals("a\rb\r", model.toContentValues().getAsString("userIds"));
        DataModelHelper.replace(app, TABLE, "cnhhupanme", model.toContentValues());

        Cursor cursor = DataModelHelper.query(app, TABLE, "cnhhupanme", null, null, null, null);
        cursor.moveToFirst();
        ConversationModel back = new ConversationModel(cursor, account);
        assertArrayEquals(new String[]{"a", "b"}, back.getUserIds());
        // No tribe id was set, so 88 is taken from the conversation id "tribe88".
        assertEquals(88, back.getTribeId());
        // A top value of 5 reads back as isTop true, and the Tribe type counts as valid.
        assertTrue(back.isTop() && back.isValidType());
        assertEquals("草稿", back.getDraft().getContent());

        int[] changes = {0};
        conversations.addTotalConversationUnreadChangeListener(() -> changes[0]++);
        back.setUnReadCount(3);
        // Setting the same count twice must announce only once. Idling the looper delivers the
        // listener calls that were posted to the main thread.
        back.setUnReadCount(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("only a change is announced", 1, changes[0]);
        assertEquals(3, back.getUnReadCount());
    }

    @Test
    public void onlyTribesHaveATribeId() {
        ConversationModel model = new ConversationModel("tribeX", account);
        assertEquals(0, model.getTribeId());
        assertFalse(model.isValidType());
        model.setConversationType(YWConversationType.Tribe);
        // "tribeX" has no number after the prefix, so the tribe id stays 0 even once the type is
        // Tribe.
        assertEquals("not a number", 0, model.getTribeId());
        model.setConversationType(YWConversationType.unknow);
        assertFalse(model.isValidType());
    }
}

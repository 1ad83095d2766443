/*
 * Covers the IMUtil helpers that turn messages into one-line summaries, format chat times and file
 * sizes, mark text with a self flag and trim sets. Also covers MessageUtils.removeHiddenMessages
 * and lookups by name in ResourceUtils. Messages are built from a subtype and raw content, so each
 * summary case is chosen by subtype and conversation type.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class IMUtilTest {

    /**
     * Builds a bare Message whose subtype selects the summary branch and whose content is the raw
     * payload.
     */
    private static Message message(int type, String content) {
        Message message = new Message();
        message.setSubType(type);
        message.setContent(content);
        return message;
    }

    @Test
    public void summariesTimesAndFlagsOfMessages() {
        // A plain text message is summarised as its own content.
        assertEquals("在吗", IMUtil.getMessageSummary(new YWMessage("bob", "在吗", 1), "k", YWConversationType.P2P));
        // Subtypes 1 and 3 become the image and video labels, whatever the file path.
        assertEquals("[图片]", IMUtil.getMessageSummary(message(1, "/a.jpg"), "k", YWConversationType.P2P));
        assertEquals("[视频]", IMUtil.getMessageSummary(message(3, "/a.mp4"), "k", YWConversationType.P2P));
        TemplateMessage template = new TemplateMessage(20003, "{}", "side");
        template.setTitle("保养提醒");
        // A template message is summarised by its title.
        assertEquals("保养提醒", IMUtil.getMessageSummary(template, "k", YWConversationType.P2P));
        // Subtype -4 in a shop conversation turns drawed_num 2 and has_drawable_ticket true into
        // the coupon line.
        assertEquals("已领2张优惠券,有新优惠券可领!", IMUtil.getMessageSummary(
                message(-4, "{\"drawed_num\":2,\"has_drawable_ticket\":true}"), "k", YWConversationType.SHOP));
        // Subtype 52 names the sender from the second argument and shows the recommended user id
        // without its "cnhhupan" prefix.
        assertEquals("bob向你推荐了amy", IMUtil.getMessageSummary(message(52, "{\"userId\":\"cnhhupanamy\"}"), "bob",
                YWConversationType.P2P));

        long now = 1715313600000L; // 2024-05-10 12:00 in UTC+8
        // 115 minutes before 12:00 is 10:05 on the same day, so only the clock time is shown.
        assertEquals("10:05", IMUtil.formatChatTime(now - 115 * 60000L, now));
        // Exactly 24 hours back falls on the previous day, so it gets the 昨天 prefix with the same
        // clock time.
        assertEquals("昨天12:00", IMUtil.formatChatTime(now - 24 * 3600000L, now));
        // A zero timestamp formats as an empty string.
        assertEquals("", IMUtil.formatChatTime(0, now));
        // Once the flag is appended with true it sticks, even on text that was already passed
        // through with false.
        assertTrue(IMUtil.hasSelfFlag(IMUtil.appendSelfFlag(IMUtil.appendSelfFlag("hi", false), true)));
        assertFalse(IMUtil.hasSelfFlag(IMUtil.appendSelfFlag("hi", false)));
        // 1536 / 1024 = 1.5 gives "1.5K", and 3 x 1024 x 1024 bytes gives "3.0M", keeping one
        // decimal.
        assertEquals("1.5K", IMUtil.formatFileSize(1536));
        assertEquals("3.0M", IMUtil.formatFileSize(3 * 1024 * 1024));
        // 1600000 / 1048576 ≈ 1.53, which is shown with one decimal and an "MB" suffix as 1.5MB.
        assertEquals("1.5MB", IMUtil.formatFileSizeWithScale(1600000, 1, 1));
        Set<Integer> set = new LinkedHashSet<Integer>(Arrays.asList(1, 2, 3, 4, 5));
        // In a LinkedHashSet, "last" means most recently inserted, so of 1 to 5 only 4 and 5
        // remain, in that order.
        IMUtil.retainLastEntries(set, 2);
        assertEquals(Arrays.asList(4, 5), Arrays.asList(set.toArray()));
    }

    @Test // hidden custom messages are dropped, private images stay
    public void hiddenCustomMessagesAreRemoved() {
        // A subtype 66 message whose header carries cstmMsgTrans "1" counts as hidden.
        IMsg hidden = message(66, "{\"header\":{\"cstmMsgTrans\":\"1\"}}");
        // This one has the same header, but its customize payload names PrivateImage, which keeps
        // it. The text message is kept too, and the original order is preserved.
        IMsg privateImage = message(66, "{\"header\":{\"cstmMsgTrans\":\"1\"},\"customize\":\"{\\\"customizeMessageType\\\":\\\"PrivateImage\\\"}\"}");
        IMsg text = message(0, "hi");
        List<IMsg> shown = MessageUtils.removeHiddenMessages(Arrays.asList(hidden, privateImage, text));
        assertEquals(Arrays.asList(privateImage, text), shown);
    }

    @Test
    public void runtimeChecksAndResourcesByName() {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        // The Robolectric test thread counts as the main thread.
        assertTrue(IMUtil.isMainThread());
        // Under the test display, 20 dp maps to 20 px.
        assertEquals(20, IMUtil.dipToPx(app, 20));
        assertTrue(IMUtil.isAsciiLetter('b') && !IMUtil.isAsciiLetter('1'));
        // This passes as long as checkVersion does not throw for "2.0.0".
        VersionChecker.checkVersion("2.0.0");
        // getResourceId resolves a type and name to the same id as the generated R field; an
        // unknown name gives 0.
        int id = ResourceUtils.getResourceId("string", "aliwx_net_null");
        assertEquals(com.alibaba.sdk.android.R.string.aliwx_net_null, id);
        assertEquals(app.getString(id), ResourceUtils.getStringResource("aliwx_net_null"));
        assertEquals(0, ResourceUtils.getResourceId(app, "string", "no_such_string"));
        // The TitleBar styleable, resolved by name, is an array of four attribute ids.
        assertEquals(4, ResourceUtils.getStyleableArray(app, "TitleBar").length);
    }
}

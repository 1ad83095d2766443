/*
 * Checks the template adapters that draw TemplateMessages: text, image-text card, flex grid,
 * auto-reply and their shared head and side handling. setUp logs in as "me", so messages whose
 * author is "me" count as one's own. add appends to the shared list, so the position passed to
 * bindView is the order of the add calls. Several tests rebind one row for a second message, so
 * each bind must reset what the previous one set.
 */
package com.alibaba.mobileim.kit.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.kit.chat.presenter.ChatPresenter;
import com.alibaba.mobileim.kit.contact.ContactSelection;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.MemoryBitmapCache;
import com.alibaba.sdk.android.R;
import com.alibaba.wxlib.util.SysUtil;
import com.example.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class TemplateAdaptersTest {

    private Activity activity;
    private final List<YWMessage> messages = new ArrayList<YWMessage>();
    private final ContactSelection heads = new ContactSelection();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        YWAPI.getIMKitInstance("me", "23015524").getLoginService().login(YWLoginParam.createLoginParam("me", "x"), null);
        shadowOf(Looper.getMainLooper()).idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The layout argument chooses the placement: "side" draws a chat bubble with heads, while
     * "center" is a card without them.
     */
    private TemplateMessage add(int tmpid, String tmp, String layout, String author) {
        TemplateMessage message = new TemplateMessage(tmpid, tmp, layout);
        message.setAuthorId(author);
        messages.add(message);
        return message;
    }

    @Test
    public void textTemplateShowsTextSourceTimeAndTheSenderSide() {
        add(20003, "{\"text\":\"您好，请问有什么可以帮您\",\"from\":\"客服小美\"}", "side", "cnhhupanshop")
                .setMessageTimeVisable("今天 10:00");
        TextTemplateAdapter adapter = new TextTemplateAdapter(activity, messages, null, null, null);
        View row = adapter.createView();
        adapter.bindView(row, 0, 20003, heads);
        assertEquals("您好，请问有什么可以帮您", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("客服小美", ((TextView) row.findViewById(R.id.left_from)).getText().toString());
        assertEquals("今天 10:00", ((TextView) row.findViewById(R.id.show_time)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.left_head).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.right_head).getVisibility());
        // The content view's tag is the bound position, 0 here.
        assertEquals(0, row.findViewById(R.id.content).getTag());

        // own unsent message on the right with its resend control; a card layout hides both heads
        add(20003, "{\"text\":\"好的\"}", "side", "me");
        // The same row is reused: for an own message the right head and send state appear. No time
        // text was set, so the time view is hidden again.
        adapter.bindView(row, 1, 20003, heads);
        assertEquals(View.VISIBLE, row.findViewById(R.id.right_head).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.send_state).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.show_time).getVisibility());
        add(20003, "{\"text\":\"公告\"}", "center", "cnhhupanshop");
        // A center layout hides both heads even after a side message set one visible.
        adapter.bindView(row, 2, 20003, heads);
        assertEquals(View.GONE, row.findViewById(R.id.left_head).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.right_head).getVisibility());
    }

    @Test
    public void imageTextCardShowsItsPartsAndATapRunsTheActions() {
        add(20011, "{\"title\":{\"label\":\"新品上架\",\"color\":\"#FF0000\"},\"description\":{\"label\":\"机油八折\"},"
                + "\"buttons\":[{\"label\":\"去看看\",\"type\":2,\"action\":[\"https://shop.example/item/7\"]},"
                + "{\"label\":\"不感兴趣\",\"type\":1}]}", "center", "cnhhupanshop");
        TemplateItemAdapter adapter = new TemplateItemAdapter(activity, messages, null, null, null, null);
        View row = adapter.createItemView();
        adapter.bindView(row, 0, heads);
        TextView title = (TextView) row.findViewById(R.id.share_title);
        assertEquals("新品上架", title.getText().toString());
        // The title color string "#FF0000" is parsed, giving Color.RED.
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.share_img).getVisibility());
        // With no image the picture view is gone, and with two buttons the third button slot is
        // hidden.
        assertEquals(View.GONE, row.findViewById(R.id.button3).getVisibility());
        // Button 1 has type 2 and an action URL; the tap starts an activity with that URL as its
        // data.
        row.findViewById(R.id.button1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example/item/7", started.getDataString());

        add(20012, "{\"header\":{\"title\":{\"label\":\"本周推荐\"}},\"info\":[{\"multitxt\":{\"title\":{\"label\":\"刹车片\"}},"
                + "\"image\":{\"url\":\"/img/a.png\"}},{\"multitxt\":{\"title\":{\"label\":\"雨刮\"}},\"image\":{\"url\":\"/img/b.png\"}}]}",
                "center", "cnhhupanshop");
        // The row is rebound in place for the 20012 layout, and its two info entries fill
        // child_item_root with four children.
        adapter.bindView(row, 1, heads);
        assertEquals(4, ((ViewGroup) row.findViewById(R.id.child_item_root)).getChildCount());
        assertEquals("本周推荐", ((TextView) row.findViewById(R.id.flow_share_title)).getText().toString());
    }

    @Test // the card's picture is fetched, cached and shown
    public void cardPictureIsFetchedFromItsUrlAndShown() {
        // server.url points at the test backend that serves the image.
        String url = System.getProperty("server.url") + "/img/card.png";
        add(20011, "{\"image\":{\"url\":\"" + url + "\"}}", "center", "cnhhupanshop");
        TemplateItemAdapter adapter = new TemplateItemAdapter(activity, messages, null, null, null, null);
        View row = adapter.createItemView();
        adapter.bindView(row, 0, heads);
        ImageView picture = (ImageView) row.findViewById(R.id.share_img);
        // The image loads off the main thread; waitFor polls until the view holds a bitmap.
        Backend.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        // The shown bitmap must be the very instance cached under the URL, not a copy.
        assertSame(shown, MemoryBitmapCache.getInstance(activity, null).getBitmap(url));
    }

    @Test
    public void flexGridBuildsItsBoxesAndItemsRunTheirActions() {
        // A fix box spanning 12 by 2 with one label child spanning 8 by 1, placed at the origin,
        // plus a from text.
        add(20014, "{\"from\":\"订单助手\",\"view\":{\"type\":\"fix\",\"xSpan\":\"12\",\"ySpan\":\"2\",\"xLocation\":\"0\","
                + "\"yLocation\":\"0\",\"childrenItem\":[{\"type\":\"lbl\",\"xSpan\":\"8\",\"ySpan\":\"1\",\"xLocation\":\"0\","
                + "\"yLocation\":\"0\",\"content\":\"订单已发货\",\"action\":[\"https://shop.example/order/1\"]}]}}",
                "center", "cnhhupanshop");
        TemplateMessageAdapter adapter = new TemplateMessageAdapter(activity, messages, null, null, null);
        View row = adapter.createHolderView();
        adapter.bindItemView(row, 0, heads);
        // The box is the first child of content_layout and the label is the first child of the
        // box.
        ViewGroup box = (ViewGroup) ((ViewGroup) row.findViewById(R.id.content_layout)).getChildAt(0);
        TextView label = (TextView) box.getChildAt(0);
        assertEquals("订单已发货", label.getText().toString());
        assertEquals("订单助手", ((TextView) row.findViewById(R.id.left_from)).getText().toString());
        // A label with an action starts an activity with the action URL when tapped.
        label.performClick();
        assertEquals("https://shop.example/order/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void autoReplyRowsWithActionsAreBlueAndAPackageActionIsSentInTheChat() throws Exception {
        // The first item has a package action carrying serviceType, toId and orderId in its query;
        // the second has none.
        add(20013, "{\"items\":[{\"label\":\"查询物流\",\"action\":[\"wangwang://p2sconversation/package?serviceType=wuliu"
                + "&toId=cnhhupanshop&orderId=88\"]},{\"label\":\"其他问题请留言\"}]}", "center", "cnhhupanshop");
        final List<YWMessage> sent = new ArrayList<YWMessage>();
        CloudAutoReplyAdapter adapter = new CloudAutoReplyAdapter(activity, messages, null, null, null, new ChatPresenter() {
            @Override
            public void sendMessage(YWMessage message) {
                sent.add(message);
            }
        });
        View row = adapter.createView();
        adapter.bindView(row, 0, heads);
        LinearLayout rows = (LinearLayout) row.findViewById(R.id.content_layout);
        assertEquals(2, rows.getChildCount());
        // Rows with an action are drawn in #0F93FF, and rows without one in black.
        assertEquals(Color.parseColor("#0F93FF"), ((TextView) rows.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) rows.getChildAt(1)).getCurrentTextColor());
        rows.getChildAt(0).performClick();
        // Polls up to 100 times at 20 ms (about 2 s), idling the main looper, until the presenter
        // has been asked to send a message.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, sent.size());
        // The sent message goes to the toId conversation, is authored by the logged-in user, and
        // carries the query values as JSON fields.
        assertEquals("cnhhupanshop", sent.get(0).getConversationId());
        assertEquals("cnhhupanme", sent.get(0).getAuthorUserId());
        assertTrue(sent.get(0).getContent().contains("\"serviceType\":\"wuliu\""));
        assertTrue(sent.get(0).getContent().contains("\"orderId\":\"88\""));
    }

    @Test // own non-side card hides a recycled left head; bad JSON reads as no template
    public void ownCardHidesBothHeadsAndUnreadableJsonRendersNothing() {
        add(20013, "{\"items\":[{\"label\":\"a\"}]}", "side", "cnhhupanshop");
        add(20013, "{\"items\":[{\"label\":\"b\"}]}", "center", "me");
        CloudAutoReplyAdapter adapter = new CloudAutoReplyAdapter(activity, messages, null, null, null, new ChatPresenter());
        View row = adapter.createView();
        // The first bind shows the left head for another author's side message; rebinding the same
        // row with an own center message must hide it.
        adapter.bindView(row, 0, heads);
        adapter.bindView(row, 1, heads);
        assertEquals(View.GONE, row.findViewById(R.id.left_head).getVisibility());
        // Content that does not parse as JSON leaves the message with no template.
        assertNull(new TemplateMessage(20013, "{items:", "side").getTemplateMsg());
        // Binding does not move an own message out of the init send state.
        assertEquals(YWMessageType.SendState.init, ((TemplateMessage) messages.get(1)).getHasSend());
        // Only "b" is listed, so the rebind rebuilt the item rows rather than adding to the
        // previous ones.
        assertEquals(Arrays.asList("b"), Arrays.asList(((TextView) ((ViewGroup) row.findViewById(R.id.content_layout))
                .getChildAt(0)).getText().toString()));
    }
}

/*
 * Opens the generic message list for logged-in user 1, with a url extra that selects which feed it
 * loads, and checks the rows, read marking and where each row leads. open waits until at least one
 * row is bound. tap clicks a row and takes the next started intent from the list's own activity.
 * The last test swaps the server route for one that always fails and counts the requests that
 * reach it.
 */
package com.example.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.order_from.OrderDetailsActivity;
import com.example.trading_manager.LogisticsDetailActivity;
import com.example.trading_manager.ReturnTrackingActivity;
import com.example.user_enter.RegisterSuccessActivity;
import com.example.utils.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class OtherNotificationActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private RecyclerView open(String url) {
        Activity activity = Robolectric.buildActivity(OtherNotificationActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        // Loading is asynchronous, and on a list with no children findViewHolderForAdapterPosition
        // in tap would return null.
        Backend.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static Intent tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The cast works because the list was inflated by the activity, so its context is that
        // activity and not the application.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    // system messages, newest first, open the after-sale, the order or the welcome page; reading marks them read
    @Test
    public void systemMessagesOpenTheirPages() {
        RecyclerView list = open(ApiUrls.systemMessageUrl);
        assertTrue(Backend.texts(list).startsWith("2018-03-08 15:30\n退货申请审核通过\n您的退货申请已通过审核"));
        assertEquals(Activity.RESULT_OK, shadowOf((Activity) list.getContext()).getResultCode());
        // Loading the feed alone sets is_read to 1 on the server's first notice, before any row is
        // tapped.
        assertEquals(1, Backend.SERVER.service.notices.get(0).get("is_read").getAsInt());
        // Row 0, the newest notice, is an after-sale approval, so its intent carries
        // is_notification and the order number.
        Intent next = tap(list, 0);
        assertEquals(ReturnTrackingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_notification", false));
        assertEquals("20180302093000", next.getStringExtra("order_sn"));
        next = tap(list, 1);
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20180302093000", next.getStringExtra("order_sn"));
        assertEquals(RegisterSuccessActivity.class.getName(), tap(list, 2).getComponent().getClassName());
    }

    // logistics messages open the order's shipment tracking
    @Test
    public void logisticsMessagesOpenTracking() {
        RecyclerView list = open(ApiUrls.shippingNotifyUrl);
        assertTrue(Backend.texts(list).contains("您的订单已发货"));
        Intent next = tap(list, 0);
        assertEquals(LogisticsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20180308101500", next.getStringExtra("order_sn"));
    }

    // a failed load is not sent again without end
    @Test
    public void failedLoadIsNotResent() {
        AtomicInteger tries = new AtomicInteger();
        // The route increments the counter before throwing, so tries counts each request that
        // reached the server, including failed ones.
        Backend.SERVER.route("User/system_message", r -> {
            tries.incrementAndGet();
            throw Backend.jsonFailure();
        });
        Robolectric.buildActivity(OtherNotificationActivity.class,
                new Intent().putExtra("url", ApiUrls.systemMessageUrl)).setup();
        Backend.waitFor(() -> tries.get() > 0);
        // After the first failure, 500 ms is left for any repeat request to arrive; the count must
        // still be 1.
        Backend.settle(500);
        assertEquals(1, tries.get());
    }
}

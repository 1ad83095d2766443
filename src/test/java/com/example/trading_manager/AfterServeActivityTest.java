/*
 * Tests the after-sales list. Eleven copies of the first after-sale are added, making twelve. They
 * are shown ten per page with the newest first, and a pull-up on the container loads the remaining
 * two. The tip line changes as time passes, and a row's detail button opens
 * ReturnTrackingActivity, whose OK result finishes the list. Two more tests check the empty view,
 * and that a failed first page is asked for once with no further request after a pull-up.
 */
package com.example.trading_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.wallet.AccountBalanceActivityTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AfterServeActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    // the user's after-sales newest first, a second page on a pull up, rotating tips; "detail" opens the progress
    @Test
    public void listsAfterSalesByPages() {
        // Copies get ids 2 through 12, so with the first entry there are twelve. The first page
        // holds ten and the second holds the other two.
        for (int i = 2; i <= 12; i++) {
            JsonObject sale = Backend.SERVER.service.after_sales.get(0).deepCopy();
            sale.addProperty("after_sale_id", String.valueOf(i));
            Backend.SERVER.service.after_sales.add(sale);
        }
        AfterServeActivity activity = Robolectric.buildActivity(AfterServeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        // Backend.texts joins a row's texts with newlines in layout order: order number, time,
        // product and amount.
        assertTrue(Backend.texts(list.getChildAt(0)).contains("订单编号20180302093000\n2018-03-02 09:30\n舒适静音轮胎 205/55R16\n订单金额：499.00元"));
        // Reuses the pull-up gesture from the wallet test on the container that hosts the list.
        AccountBalanceActivityTest.pullUp(activity.findViewById(R.id.md_container), list);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 12);
        TextView tips = activity.findViewById(R.id.tv_auto);
        String tip = tips.getText().toString();
        // Advancing the main looper by four seconds runs the scheduled tip changes. The text must
        // then differ from before and still be a tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(!tips.getText().toString().equals(tip) && tips.getText().toString().startsWith("温馨提示"));
        // After the pull-up, position 0 may be scrolled away. findViewHolderForAdapterPosition
        // returns null for a position without a bound holder, so the list is scrolled back and
        // settled first.
        list.scrollToPosition(0);
        Backend.settle(100);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_detail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReturnTrackingActivity.class.getName(), next.getComponent().getClassName());
        // Newest first, so position 0 is id 12, the last copy added.
        assertEquals("12", next.getStringExtra("after_sale_id"));
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        // The OK result from the progress screen finishes the list as well.
        assertTrue(activity.isFinishing());
    }

    // without after-sales the empty view shows
    @Test
    public void noAfterSalesShowsEmptyView() {
        Backend.SERVER.service.after_sales.clear();
        AfterServeActivity activity = Robolectric.buildActivity(AfterServeActivity.class).setup().get();
        Backend.waitFor(() -> activity.findViewById(R.id.ll_no).getVisibility() == View.VISIBLE);
    }

    // a first page the server cannot answer is asked for once, and a pull up then asks for no next page
    @Test
    public void failedFirstPageIsNotResent() {
        AtomicInteger asked = new AtomicInteger();
        // Every request to this route is counted and then fails as a JSON failure.
        Backend.SERVER.route("User/newAfterOrder", request -> {
            asked.incrementAndGet();
            throw Backend.jsonFailure();
        });
        AfterServeActivity activity = Robolectric.buildActivity(AfterServeActivity.class).setup().get();
        Backend.waitFor(() -> asked.get() > 0);
        // Settling after the first request gives any repeat request time to show up in the count.
        Backend.settle(500);
        View container = activity.findViewById(R.id.md_container);
        // A hand-built upward drag at x 100 with one timestamp: down at y 400, moves to 250 and
        // 100, up at 100. That is 300 px, the kind of pull-up that loads the next page when a
        // first page exists.
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 250},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            container.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        Backend.settle(300);
        // Still one request: neither a retry nor the pull-up asked the server again.
        assertEquals(1, asked.get());
    }
}

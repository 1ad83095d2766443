/*
 * Checks the order list tabs for user 1, chosen by the type extra: the tests use 0 for all orders,
 * 1 for unpaid and 2 for awaiting receipt. open waits until the adapter holds the expected number
 * of rows and at least one is laid out. row maps an adapter position to a child view by
 * subtracting the first visible position, because ListView children are only the visible rows.
 * pullUp scrolls to the end and feeds a touch gesture to the refresh container to load the next
 * page.
 */
package com.example.order_from;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.trading_manager.LogisticsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class OrderListActivityTest {

    private OrderListActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private void open(int type, int rows) {
        activity = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("type", type)).setup().get();
        list = activity.findViewById(R.id.lv_order);
        // Checking the adapter count and the child count together avoids reading rows before the
        // list has laid them out.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
    }

    private View row(int i, int id) {
        // getChildAt returns null for a position off screen, so callers pass only rows that are
        // currently visible.
        return list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(id);
    }

    /** Scrolls to the end and pulls the list up past the trigger distance. */
    private void pullUp() {
        // Selecting the last item puts the list at its end, where an upward pull asks for more,
        // and the 100 ms settle lets the scroll finish.
        list.setSelection(list.getCount() - 1);
        Backend.settle(100);
        View container = activity.findViewById(R.id.md_container);
        long t = SystemClock.uptimeMillis();
        // The touch goes down at y 600, moves to 500 and then 300, and lifts at 300, which is a
        // 300-pixel upward pull.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_UP, 300}}) {
            // All events share one down time t and keep x at 100, so the container sees them as
            // one continuous gesture.
            container.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    // all orders, newest first, five a page; a pull at the end loads the next page, then there is no more
    @Test
    public void allOrdersByPage() {
        // Five rows fill the first page. The first pull brings the total to 6, and the second
        // finds nothing more.
        open(0, 5);
        assertEquals("未付款", ((TextView) row(0, R.id.tv_state)).getText().toString());
        assertTrue(row(0, R.id.tv_pay).isShown());
        assertEquals("订单编号：20180312110000", ((TextView) row(1, R.id.tv_order)).getText().toString());
        pullUp();
        Backend.waitFor(() -> list.getAdapter().getCount() == 6);
        pullUp();
        assertEquals("亲，没有更多订单了", ShadowToast.getTextOfLatestToast());
    }

    // an unpaid order is paid from the list, or opened to pay
    @Test
    public void unpaidOrderOpensPayAndDetail() {
        open(1, 1);
        row(0, R.id.tv_pay).performClick();
        assertEquals("20180315090000", shadowOf(activity).getNextStartedActivity().getStringExtra("order_sn"));
        row(0, R.id.rl_container).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("is_buy", false));
    }

    // to receive: track the parcel, confirm receipt of a shipped order; one not shipped cannot be confirmed
    @Test
    public void confirmReceipt() {
        open(2, 3);
        // Row 1 is not shipped, so its confirm button is disabled.
        assertFalse(row(1, R.id.btn_commit).isEnabled());
        row(0, R.id.btn_detail).performClick();
        assertEquals(LogisticsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // an order confirmed meanwhile elsewhere is refused by the server
        Backend.SERVER.orders.order("20180308101500").addProperty("order_status", "5");
        // Order 20180308101500 was set to status 5 on the server after the list loaded, so
        // confirming row 2 is refused with the failure toast.
        row(2, R.id.btn_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        row(0, R.id.btn_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "确认成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", Backend.SERVER.orders.order("20180312110000").get("order_status").getAsString());
        // A successful confirm sets the server status to 5 and closes the list.
        assertTrue(activity.isFinishing());
    }

    // a tab without orders shows the empty view
    @Test
    public void emptyTabShowsEmptyView() {
        // With the server's orders emptied before opening, nothing loads. open is not used here
        // because it waits for rows.
        Backend.SERVER.orders.orders.clear();
        activity = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("type", 1)).setup().get();
        Backend.waitFor(() -> activity.findViewById(R.id.ll_no).isShown());
    }
}

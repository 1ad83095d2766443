/*
 * Tests the flash order list of user 1, whom setUp logs in after resetting the backend. open
 * launches the list and waits for the expected row count; text reads a TextView inside a laid-out
 * row. pullUp scrolls to the last row, then dispatches its own raw upward drag to the refresh
 * container. A cancel is simulated by editing the server's order and handing the activity the
 * result the detail page returns.
 */
package com.example.flash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.FlashOrderBean;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class FlashListActivityTest {

    private FlashListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    /**
     * rows is the size of the first page; the null check covers the time before the adapter is
     * set.
     */
    private void open(int rows) {
        activity = Robolectric.buildActivity(FlashListActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_content);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    /**
     * Reads by child position, so only rows currently laid out can be read.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    // my flash orders, newest first, coloured by state; a cancelled one reloads the list
    @Test
    public void listsOrdersAndReloadsAfterCancel() {
        open(2);
        assertEquals("单号：FB201801010001", text(0, R.id.tv_order));
        assertEquals("正在找货", text(0, R.id.tv_state));
        assertEquals(activity.getResources().getColor(R.color.lj_f_red),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_state)).getCurrentTextColor());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Row 0 is the order with fast_id 1, passed as a Parcelable under fast_data.
        assertEquals("1", detail.<FlashOrderBean.DataBean.ListBean>getParcelableExtra("fast_data").getFast_id());
        // The server's first order changes before the result arrives, so 已取消 can only appear after
        // a fresh fetch.
        Backend.SERVER.stores.flash_orders.get(0).addProperty("status_msg", "已取消");
        // 5001 is the result code FlashOrderDetailActivityTest sees the detail page set after a
        // cancel; receiving it makes the list reload.
        shadowOf(activity).receiveResult(detail, 5001, null);
        Backend.waitFor(() -> list.getChildCount() == 2 && text(0, R.id.tv_state).equals("已取消"));
    }

    // pulling up at the end loads the next page, then there is no more
    @Test
    public void loadsNextPage() {
        // Four copies of the second order, with fast_id 3 to 6 and add_time months 03 to 06, make
        // six orders: four on the first page and two on the next.
        for (int i = 3; i <= 6; i++) {
            JsonObject order = Backend.SERVER.stores.flash_orders.get(1).deepCopy();
            order.addProperty("fast_id", String.valueOf(i));
            order.addProperty("add_time", "2017-0" + i + "-01 10:00");
            Backend.SERVER.stores.flash_orders.add(order);
        }
        open(4);
        pullUp();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 6);
        pullUp();
        assertEquals("亲，没有更多订单了", ShadowToast.getTextOfLatestToast());
    }

    private void pullUp() {
        // The last row must be on screen for the pull to count as reaching the end; settling lets
        // the scroll lay out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.settle(100);
        View layout = activity.findViewById(R.id.md_container);
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The drag starts 10 px above the container's bottom edge.
        float y = layout.getHeight() - 10;
        // Down, moves to 40 and 300 px above the start, then up at 300: a 300 px upward drag,
        // every event stamped with the same time.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], x, y - step[1], 0));
        }
    }
}

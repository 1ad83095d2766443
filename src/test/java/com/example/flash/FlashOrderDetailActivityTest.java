package com.example.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.order_from.OrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class FlashOrderDetailActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    /** The detail page of my flash order on the given row, opened from the list. */
    private static FlashOrderDetailActivity open(int row) {
        FlashListActivity list = Robolectric.buildActivity(FlashListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.lv_content);
        Backend.waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(row).performClick();
        return Robolectric.buildActivity(FlashOrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static void cancel(FlashOrderDetailActivity activity) {
        Backend.settle(350); // xUtils' @Event ignores a tap within 300 ms of the last one
        activity.findViewById(R.id.iv_order_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    // an order still searching is cancelled on the stand-in and the list is told
    @Test
    public void cancelsSearchingOrder() {
        FlashOrderDetailActivity activity = open(0);
        assertEquals("速行 三厢 2016款 1.4T", ((TextView) activity.findViewById(R.id.tv_car_name)).getText().toString());
        cancel(activity);
        Backend.waitFor(() -> "已取消".equals(((TextView) activity.findViewById(R.id.tv_state)).getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_order_cancel).getVisibility());
        assertEquals(5001, shadowOf(activity).getResultCode());
        assertEquals("2", Backend.SERVER.stores.flash_orders.get(0).get("fast_status").getAsString());
    }

    // an order found meanwhile is not cancelled; a found order opens its shop order
    @Test
    public void foundOrderIsNotCancelledAndOpensItsOrder() {
        FlashOrderDetailActivity activity = open(0);
        Backend.SERVER.stores.flash_orders.get(0).addProperty("fast_status", "1");
        cancel(activity);
        Backend.waitFor(() -> "该订单无法取消".equals(ShadowToast.getTextOfLatestToast()));
        FlashOrderDetailActivity found = open(1);
        assertTrue(found.findViewById(R.id.bt_check_order).isEnabled());
        Backend.settle(350); // xUtils' @Event ignores a tap within 300 ms of the last one
        found.findViewById(R.id.bt_check_order).performClick();
        Intent order = shadowOf(found).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("201712200002", order.getStringExtra("order_sn"));
    }
}

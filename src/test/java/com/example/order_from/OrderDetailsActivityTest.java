/*
 * Opens the order detail screen for user 1 with an order_sn and an is_buy flag. It checks the
 * texts, the five progress ticks and where the buttons lead. open waits until the single product
 * row is bound, so every test runs after the order has loaded. steps reads the five checkable
 * views in a fixed order into a string such as 11110, so each order state is checked with one
 * comparison. The orders used are one shipped, one received and one unpaid.
 */
package com.example.order_from;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.trading_manager.ApplyActivity;
import com.example.trading_manager.LogisticsDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class OrderDetailsActivityTest {

    private OrderDetailsActivity activity;
    /**
     * Filled by open; getChildAt(0) on it is the order's one product row.
     */
    private ListView products;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private void open(String orderSn, boolean toPay) {
        Intent intent = new Intent().putExtra("order_sn", orderSn).putExtra("is_buy", toPay);
        activity = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        products = activity.findViewById(R.id.lv_products);
        // Each order opened here has exactly one product, so one child marks the load as done.
        Backend.waitFor(() -> products.getChildCount() == 1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The ticked progress steps, as a string of 1s and 0s: made, paid, picked, shipped, received. */
    private String steps() {
        StringBuilder ticks = new StringBuilder();
        // Positions in the string follow this array, so 11110 means every step up to shipped is
        // ticked and received is not.
        for (int id : new int[]{R.id.rb_make, R.id.rb_pay, R.id.rb_match, R.id.rb_delivery, R.id.rb_ok}) {
            ticks.append(((CompoundButton) activity.findViewById(id)).isChecked() ? 1 : 0);
        }
        return ticks.toString();
    }

    // a shipped order: its fields, the first four steps, the newest parcel news; after-sales wait for receipt
    @Test
    public void shippedOrder() {
        open("20180308101500", false);
        assertEquals("订单编号：20180308101500", text(R.id.tv_num));
        assertEquals("物流信息：顺达快递", text(R.id.tv_msg));
        assertEquals("快件已到达广州转运中心", text(R.id.tv_progress));
        assertEquals("11110", steps());
        // Before receipt, the after-sales button on the product row is disabled.
        assertFalse(products.getChildAt(0).findViewById(R.id.btn_state).isEnabled());
        activity.findViewById(R.id.btn_look_details).performClick();
        assertEquals(LogisticsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // a received order ticks every step and offers after-sales for its product
    @Test
    public void receivedOrderOffersAfterSales() {
        JsonObject product = Backend.SERVER.orders.order("20180302093000").getAsJsonArray("product_info").get(0).getAsJsonObject();
        // after_sale_status is cleared on the server's copy before opening, so the row offers the
        // apply label and passes order_product_id 101 on.
        product.addProperty("after_sale_status", "");
        open("20180302093000", false);
        assertEquals("11111", steps());
        Button afterSale = products.getChildAt(0).findViewById(R.id.btn_state);
        assertEquals("申请售后", afterSale.getText().toString());
        afterSale.performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("101", apply.getStringExtra("order_product_id"));
    }

    // an unpaid order is paid from here and has no parcel yet
    @Test
    public void unpaidOrderPays() {
        open("20180315090000", true);
        // An unpaid order ticks only the first step.
        assertEquals("10000", steps());
        activity.findViewById(R.id.btn_look_details).performClick();
        // With no payment yet, the parcel button shows a toast instead of starting
        // LogisticsDetailActivity.
        assertEquals("您还未付款，尚未有物流信息！", ShadowToast.getTextOfLatestToast());
        Backend.forgetLastTap(); // xUtils drops a tap within 300 ms of the last one
        // The pay button forwards the same order number to the checkout.
        activity.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClearingCenterActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("20180315090000", pay.getStringExtra("order_sn"));
    }
}

package com.example.administrator.chelezai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.order_from.WriteOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;
import stubserver.ShopServer;

@RunWith(AppTestRunner.class)
public class ShoppingCartActivityTest {

    /**
     * Set by open and shared with the helpers, so open must run before row or text.
     */
    private ShoppingCartActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private void open(int rows) {
        activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_products);
        // Both counts are checked because the adapter can hold its rows before the ListView has
        // laid out children, and row reads those children by index.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
    }

    private View row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // the server's lines, with gifts; a line no longer sold is greyed out and cannot be ticked
    @Test
    public void listShowsCart() {
        open(3);
        // The expected block joins name, spec and unit price with newlines, in the form
        // Backend.texts returns them; the gift's name appears in the same row.
        assertTrue(Backend.texts(list.getChildAt(0)).contains("无骨雨刮器 24/16寸\n24/16寸\n89.00元"));
        assertTrue(Backend.texts(list.getChildAt(0)).contains("玻璃水 2L"));
        assertEquals(View.GONE, row(0, R.id.iv_failure).getVisibility());
        // Row 2 is the line no longer sold: its failure mark shows, and its checkbox is INVISIBLE
        // rather than GONE, so the row keeps its layout.
        assertEquals(View.VISIBLE, row(2, R.id.iv_failure).getVisibility());
        assertEquals(View.INVISIBLE, row(2, R.id.cb_click).getVisibility());
    }

    // an empty cart shows its empty view, whose button leaves
    @Test
    public void emptyCartShowsEmptyView() {
        // The stub's cart is cleared before the screen starts, so the first load returns nothing;
        // open is not used here because it waits for rows.
        Backend.SERVER.orders.cart.clear();
        activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        Backend.waitFor(() -> activity.findViewById(R.id.ll_no).isShown());
        activity.findViewById(R.id.tv_fast_go).performClick();
        assertTrue(activity.isFinishing());
    }

    // + and - change the count on the server and the total of ticked lines; 1 cannot go lower
    @Test
    public void quantityChanges() {
        open(3);
        row(0, R.id.cb_click).performClick();
        assertEquals("178.00元", text(R.id.tv_sum));
        row(0, R.id.tv_add).performClick();
        Backend.waitFor(() -> "3".equals(((TextView) row(0, R.id.tv_count)).getText().toString()));
        assertEquals("3", ShopServer.find(Backend.SERVER.orders.cart, "cart_id", "1").get("number").getAsString());
        assertEquals("267.00元", text(R.id.tv_sum));
        // Row 1 already has a count of 1, so - is refused with a toast and the count stays at 1.
        row(1, R.id.tv_subtract).performClick();
        assertEquals("至少选择一件商品噢", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) row(1, R.id.tv_count)).getText().toString());
    }

    // a long press asks, then the line leaves the server's cart; the other ticks stay on their lines
    @Test
    public void longPressDeletes() {
        open(3);
        row(1, R.id.cb_click).performClick();
        // A long press only opens the confirm dialog; confirming sends the delete.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> list.getChildCount() == 2);
        assertNull(ShopServer.find(Backend.SERVER.orders.cart, "cart_id", "1"));
        assertTrue(Backend.texts(list.getChildAt(0)).contains("全合成机油"));
        assertEquals("259.00元", text(R.id.tv_sum));
    }

    // select all ticks the valid lines; check-out opens the order form with their ids; an order made reloads the cart
    @Test
    public void selectAllAndCheckOut() {
        open(3);
        activity.findViewById(R.id.tv_all).performClick();
        assertEquals("437.00元", text(R.id.tv_sum));
        Backend.forgetLastTap(); // xUtils drops a tap within 300 ms of the last one
        activity.findViewById(R.id.btn_commit).performClick();
        // The form is started asynchronously, so the test peeks until an intent appears before it
        // takes the intent.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteOrderActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("shopping", form.getStringExtra("source_type"));
        assertEquals("1,2", form.getStringExtra("cart_id"));
        // Tapping the body of row 1 opens that line's product page, with product_id 102.
        list.getChildAt(1).performClick();
        assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra("product_id"));

        Backend.SERVER.orders.cart.removeIf(line -> !line.get("cart_id").getAsString().equals("3"));
        shadowOf(activity).receiveResult(form, 5001, null);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        // With only the unsellable line left, nothing can be ticked, so the sum is zero and
        // check-out is disabled.
        assertEquals("0.00元", text(R.id.tv_sum));
        assertFalse(activity.findViewById(R.id.btn_commit).isEnabled());
    }
}

/*
 * Drives PayResultActivity under Robolectric against the Backend server. Each test resets, logs in
 * user 1 and builds the activity through open, from an intent holding the order number, two
 * success flags and two amounts. It then checks which panel shows and what the taps start. open
 * must run before tap or text, because both read the activity field that open sets.
 */
package com.example.order_from;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PayResultActivityTest {

    /**
     * One order number serves as the intent's order_sn in every test and as the key looked up on
     * Backend.SERVER in the quote test.
     */
    private static final String UNPAID = "20180315090000";
    private PayResultActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    /**
     * success picks the paid or the failure panel, and orderOnly is sent as is_order_success.
     * balance_number 99.0 is the figure the success panel shows as price. residue_number 34.9 is
     * expected to carry over into a retried result page.
     */
    private void open(boolean success, boolean orderOnly) {
        activity = Robolectric.buildActivity(PayResultActivity.class, new Intent().putExtra("order_sn", UNPAID)
                .putExtra("is_success", success).putExtra("is_order_success", orderOnly)
                .putExtra("balance_number", "99.0").putExtra("residue_number", "34.9")).setup().get();
    }

    private void tap(int id) {
        Backend.forgetLastTap(); // xUtils drops a tap within 300 ms of the last one
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // an unpaid rest shows the failure; the retry by Alipay is answered unpaid again; the order opens to pay
    @Test
    public void failureOffersRetry() {
        open(false, false);
        assertTrue(activity.findViewById(R.id.ll_pay_failure).isShown());
        // Tapping continue before any payment method is picked only raises a toast, so the method
        // has to be chosen first.
        tap(R.id.btn_continue_pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(R.id.ll_ali_pay);
        tap(R.id.btn_continue_pay);
        // The retry goes through the server asynchronously, so the test polls until a started
        // activity is queued instead of reading it at once.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(again.getBooleanExtra("is_success", true));
        assertEquals("34.9", again.getStringExtra("residue_number"));
        // The failed page hands over to a new result page and finishes itself.
        assertTrue(activity.isFinishing());
        tap(R.id.tv_look_order3);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(UNPAID, detail.getStringExtra("order_sn"));
        assertTrue(detail.getBooleanExtra("is_buy", false));
    }

    // a paid order shows its number and amount; back goes home
    @Test
    public void successShowsOrder() {
        open(true, false);
        assertTrue(activity.findViewById(R.id.ll_success).isShown());
        assertEquals(UNPAID, text(R.id.tv_order));
        assertEquals("99.0元", text(R.id.tv_price));
        tap(R.id.tv_go_back);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // an order quoted on site shows until when the quote may be turned into a purchase
    @Test
    public void quotedOrderShowsQuoteWindow() {
        // Setting order_amount to the quote text on the server's order sends the result page down
        // the quoted path. It must happen before open, so that the page's load sees it.
        Backend.SERVER.orders.order(UNPAID).addProperty("order_amount", "实时报价");
        open(true, true);
        // Both quote lines fill in after a server reply, so the wait covers both before their
        // texts are read.
        Backend.waitFor(() -> activity.findViewById(R.id.tv_out).isShown() && activity.findViewById(R.id.tv_slot).isShown());
        assertEquals(UNPAID, text(R.id.tv_commit_order));
        // The intent carries no time, so the window and slot texts come from what the activity
        // loads for this order.
        assertEquals("报价有效期至 2018-03-15 11:00", text(R.id.tv_out));
        assertEquals("门店将在 09:00-18:00 内报价", text(R.id.tv_slot));
    }
}

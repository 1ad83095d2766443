/*
 * Exercises the checkout screen for user 1 and order 20180315090000, which has 99.00 due. It
 * covers a balance payment guarded by an SMS code, a split between the balance and another method,
 * the leave dialog, an order already paid and a balance request that fails. open starts the
 * activity with an order_sn extra, and openUnpaid also waits for the amount to load. Tests seed
 * available_account through ShopServer.find before opening, since the screen shows the balance it
 * loads at start. Outcomes are read from the shadow's result code and started activities and from
 * the server's wallet and order records.
 */
package com.example.order_from;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppTestRunner;
import stubserver.ShopServer;

@RunWith(AppTestRunner.class)
public class ClearingCenterActivityTest {

    private static final String UNPAID = "20180315090000";
    /**
     * Set by open and read by text and payByBalance, so open must run first in each test.
     */
    private ClearingCenterActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private void open(String orderSn) {
        activity = Robolectric.buildActivity(ClearingCenterActivity.class, new Intent().putExtra("order_sn", orderSn)).setup().get();
    }

    private void openUnpaid() {
        open(UNPAID);
        // Waiting for the formatted amount ensures the order details have arrived before any tap.
        Backend.waitFor(() -> text(R.id.tv_order_amount).equals("99.00元"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Ticks the balance, asks for the SMS code and answers with the stand-in's code, or a wrong one first. */
    private void payByBalance(boolean wrongFirst) {
        activity.findViewById(R.id.cb_balance).performClick();
        activity.findViewById(R.id.tv_verify).performClick();
        // The code appears on the server once the verify tap's request lands, and its presence
        // under the user's phone number ends the wait.
        Backend.waitFor(() -> Backend.SERVER.account.codes.containsKey("13800000001"));
        String code = Backend.SERVER.account.codes.get("13800000001");
        EditText edit = activity.findViewById(R.id.ed_verify);
        if (wrongFirst) {
            // The wrong code always differs from the real one: it is 000000, or 111111 when 000000
            // happens to be the real code.
            edit.setText(code.equals("000000") ? "111111" : "000000");
            Backend.waitFor(() -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));
            // A rejected code is cleared from the field, so the right code below is typed into an
            // empty box.
            assertEquals("", edit.getText().toString());
        }
        edit.setText(code);
        // peek leaves the intent queued, so the caller's getNextStartedActivity still gets it.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    // the balance pays the whole order once the SMS code is right; a wrong code is refused
    @Test
    public void balancePaysWithRightCode() {
        ShopServer.find(Backend.SERVER.wallet.accounts, "user_id", "1").addProperty("available_account", "500.00");
        openUnpaid();
        assertEquals("可用余额（500.00元）", text(R.id.tv_balance));
        payByBalance(true);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("is_success", false));
        // The screen answers its caller with 5001 after this full payment.
        assertEquals(5001, shadowOf(activity).getResultCode());
        // 500.00 minus the 99.00 order leaves 401.0.
        assertEquals(401.0, Backend.SERVER.wallet.balance("1"), 0.001);
        // The server moves the order to status 3, and the newest wallet history entry records
        // 99.00.
        assertEquals("3", Backend.SERVER.orders.order(UNPAID).get("order_status").getAsString());
        List<JsonObject> history = Backend.SERVER.wallet.history;
        assertEquals("99.00", history.get(history.size() - 1).get("money").getAsString());
    }

    // a short balance pays its part, the rest goes to Alipay, whose stand-in answers unpaid
    @Test
    public void shortBalanceThenAlipayUnpaid() {
        // 64.10 against 99.00 leaves 34.90 for the second method.
        ShopServer.find(Backend.SERVER.wallet.accounts, "user_id", "1").addProperty("available_account", "64.10");
        openUnpaid();
        activity.findViewById(R.id.cb_ali).performClick();
        payByBalance(false);
        // Once the balance part is paid, the on-screen amount drops to the remainder.
        assertEquals("34.90元", text(R.id.tv_order_amount));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertFalse(result.getBooleanExtra("is_success", true));
        assertEquals("34.9", result.getStringExtra("residue_number")); // not 99 - 64.1 = 34.900000000000006
        // The balance is spent to 0, and the order stays at status 1 because the remainder is
        // unpaid.
        assertEquals(0, Backend.SERVER.wallet.balance("1"), 0.001);
        assertEquals("1", Backend.SERVER.orders.order(UNPAID).get("order_status").getAsString());
    }

    // leaving asks first and tells the order form (5002); WeChat is not on this phone
    @Test
    public void backAsksBeforeLeaving() {
        openUnpaid();
        activity.findViewById(R.id.cb_we_chat).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals("您的手机还没有安装微信噢，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // In the leave dialog, btn_cancel is the button that leaves; the screen then answers 5002
        // and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(5002, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    // an order with nothing to pay (here: paid already) goes straight to the result page
    @Test
    public void nothingToPayShowsResult() {
        open("20180310160000");
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // This path signals success with is_order_success, not the is_success extra the payment
        // paths use.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("is_order_success", false));
    }

    // a balance payment whose request fails is not sent again; the dialog closes and says so
    @Test
    public void failedBalancePayIsNotResent() {
        ShopServer.find(Backend.SERVER.wallet.accounts, "user_id", "1").addProperty("available_account", "500.00");
        AtomicInteger tries = new AtomicInteger();
        Backend.SERVER.route("User/balance_pay", r -> {
            tries.incrementAndGet();
            throw Backend.jsonFailure();
        });
        openUnpaid();
        activity.findViewById(R.id.cb_balance).performClick();
        ((EditText) activity.findViewById(R.id.ed_verify)).setText("123456");
        Backend.waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        Backend.settle(300);
        assertEquals(1, tries.get());
        // One counted request after 300 ms means the failure was not repeated, and the code dialog
        // was closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

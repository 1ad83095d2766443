/*
 * Tests the wallet screen for user 1: it loads the balance and coupon count from the stub backend,
 * and then each row opens its own screen. The account's available_account is set before the
 * activity starts, so the first load already sees 321.5.
 */
package com.example.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MyWalletActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    // E-WALLET-1: the user's balance and coupon count; the rows open the history (with the balance) and my coupons
    @Test
    public void showsBalanceAndCouponCountAndOpensThem() {
        Backend.SERVER.wallet.accounts.get(0).addProperty("available_account", "321.5");
        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.tv_balance);
        // The raw 321.5 is shown with two decimals and a yuan suffix, as 321.50元, and the same
        // two-decimal string goes to the history screen.
        Backend.waitFor(() -> balance.getText().toString().equals("321.50元"));
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_coupon_sum)).getText().toString());
        Backend.settle(350); // the app ignores a second tap within 300 ms
        activity.findViewById(R.id.rl_balance).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountBalanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("321.50", next.getStringExtra("balance"));
        // Another 350 ms passes so the second tap lands outside the 300 ms window after the first.
        Backend.settle(350);
        activity.findViewById(R.id.rl_coupon).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mine", next.getStringExtra("coupon_type"));
    }
}

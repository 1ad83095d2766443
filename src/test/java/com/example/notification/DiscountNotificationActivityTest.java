/*
 * Checks the coupon-message list for logged-in user 1. The test waits for its single row to bind,
 * reads the visible texts and confirms the screen has already set RESULT_OK just by opening. It
 * then taps the row and checks the intent for the coupon screen.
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
import com.example.wallet.CouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DiscountNotificationActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    // coupon messages; a tap opens the coupon centre
    @Test
    public void couponMessagesOpenTheCentre() {
        DiscountNotificationActivity activity = Robolectric.buildActivity(DiscountNotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        // The list fills asynchronously from the server, so the test polls for one child instead
        // of reading views right after setup.
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertTrue(Backend.texts(activity).contains("优惠券到账提醒"));
        assertTrue(Backend.texts(activity).contains("10元全场通用券已放入您的钱包，快去使用吧"));
        // RESULT_OK is set before any tap, so opening the list alone is enough to answer the
        // caller with OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("center", next.getStringExtra("coupon_type"));
    }
}

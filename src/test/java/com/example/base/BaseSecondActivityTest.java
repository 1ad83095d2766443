/*
 * Checks the loading and failure views of the shared screen shell through CouponActivity, opened
 * for a logged-in user with coupon_type mine.
 */
package com.example.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.wallet.CouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class BaseSecondActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // the shell's loading view and the failure view's tap (the home screen's network
    // dialog is in MainActivityTest)
    @Test
    public void loadingAndFailureView() {
        Backend.login("1");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class,
                new Intent().putExtra("coupon_type", "mine")).setup().get();
        // showLoadingAnim and hideLoadingAnim switch ll_loading between VISIBLE and GONE.
        coupons.showLoadingAnim();
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.ll_loading).getVisibility());
        coupons.hideLoadingAnim();
        assertEquals(View.GONE, coupons.findViewById(R.id.ll_loading).getVisibility());
        View failure = coupons.findViewById(R.id.ll_failure);
        // The failure view is made visible by hand rather than by a failed request; tapping it
        // hides it again.
        failure.setVisibility(View.VISIBLE);
        failure.performClick();
        assertEquals(View.GONE, failure.getVisibility());
    }
}

/*
 * Tests CouponActivity's three modes, chosen by the coupon_type extra. In "mine" it lists the
 * user's coupons, in "center" the user claims one, and in "product" the user picks one of the
 * coupons an order passes in, which goes back as the result. open() waits until the list has an
 * adapter and laid-out rows, because row() reads a row's view through its view holder.
 */
package com.example.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.BuyPageBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CouponActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private CouponActivity open(Intent intent) {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return activity;
    }

    private static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers rely on open() having waited.
        return ((RecyclerView) activity.findViewById(R.id.lv_content)).findViewHolderForAdapterPosition(position).itemView;
    }

    // E-WALLET-3 and E-WALLET-5: my coupons; "说明" opens the coupon rules
    @Test
    public void mineListsTheUsersCouponsAndOpensRules() {
        CouponActivity activity = open(new Intent().putExtra("coupon_type", "mine"));
        assertTrue(Backend.texts(activity).contains("我的优惠券\n说明\n¥\n10\n全场通用券\n全场满100元可用"));
        activity.findViewById(R.id.tv_title_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscountInstructionsActivity.class.getName(), next.getComponent().getClassName());
        Activity rules = Robolectric.buildActivity(DiscountInstructionsActivity.class, next).setup().get();
        assertTrue(Backend.texts(rules).contains("优惠券使用说明"));
    }

    // E-WALLET-3: a claim in the coupon centre puts the coupon among mine; a claimed one opens its products instead
    @Test
    public void centreClaimsACouponOnce() {
        CouponActivity activity = open(new Intent().putExtra("coupon_type", "center"));
        // The oil coupon in row 2 starts out offering 立即领取, a claim.
        assertTrue(Backend.texts(row(activity, 2)).contains("机油类满200元可用\n有效期至：\n2030-12-31\n立即领取"));
        row(activity, 2).performClick();
        Backend.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the claim the same row offers 立即使用, and tapping it now opens the coupon's products
        // instead of claiming again.
        assertTrue(Backend.texts(row(activity, 2)).contains("立即使用"));
        row(activity, 2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponProActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("coupon_id"));
        // The claim leaves one more coupon for user 1 on the server, three in all.
        assertEquals(3, Backend.SERVER.wallet.coupons("1").size());
    }

    // E-WALLET-3: the order's coupons to pick from; the pick goes back with its id and amount
    @Test
    public void pickerReturnsTheChosenCoupon() {
        ArrayList<BuyPageBean.DataBean.UserCouponBean> coupons = new ArrayList<>();
        // Gson reads this lenient JSON, with unquoted keys and single quotes, into the bean an
        // order screen passes in.
        coupons.add(new Gson().fromJson("{coupon_id:'2',discount:'30',discount_amount:'30.00',name:'满300使用',"
                + "date_end:'2030-12-31'}", BuyPageBean.DataBean.UserCouponBean.class));
        CouponActivity activity = open(new Intent().putExtra("coupon_type", "product")
                .putParcelableArrayListExtra("coupon", coupons));
        assertTrue(Backend.texts(activity).contains("可用优惠券 (1)\n¥\n30\n满300使用\n全商城享受满300减30"));
        row(activity, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("coupon_id"));
        // The price goes back under the key copuon_price as the string of discount, 30, not
        // discount_amount's 30.00.
        assertEquals("30", shadowOf(activity).getResultIntent().getStringExtra("copuon_price"));
    }
}

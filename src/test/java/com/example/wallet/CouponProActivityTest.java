/*
 * Tests the list of products a coupon applies to, opened with coupon 3 and its message, for user 1
 * on freshly reset backend data. From the one product row it checks three routes. The cart icon
 * adds that product's option to the server-side cart, the row opens the product's details, and the
 * title's right-hand button opens the shopping cart.
 */
package com.example.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.administrator.chelezai.ShoppingCartActivity;
import com.example.product_detail.ProductInformationActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;
import stubserver.ShopServer;

@RunWith(AppTestRunner.class)
public class CouponProActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    // E-WALLET-4: the products a coupon applies to; the cart icon adds one, a row opens the product, the title the cart
    @Test
    public void listsProductsOfACouponAndAddsOneToTheCart() {
        Intent intent = new Intent().putExtra("coupon_id", "3").putExtra("coupon_msg", "机油类满200元可用");
        CouponProActivity activity = Robolectric.buildActivity(CouponProActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        // The coupon covers a single product in the seeded data, so the test waits for exactly one
        // row before reading the texts.
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertTrue(Backend.texts(activity).contains("以下商品可用“机油类满200元可用”\n全合成机油 5W-40 4L\n4L\n259.00"));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.iv_shopping).performClick();
        // The confirmation is a custom toast whose tv_content view holds 加入购物车, so the plain toast
        // text is not checked.
        Backend.waitFor(() -> ShadowToast.showedCustomToast("加入购物车", R.id.tv_content));
        JsonObject line = ShopServer.find(Backend.SERVER.orders.cart, "product_option_id", "1021");
        assertEquals("2", line.get("number").getAsString()); // the seeded cart held one
        // A tap on the row outside the cart icon opens the details of product 102.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductInformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("product_id"));
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Exercises the order form WriteOrderActivity against the Backend server, from cart and buy-now
 * sources through delivery, invoice, coupon, pickup and photo choices to the submitted order. open
 * builds the form and waits until the total and the receiver name are filled. tap clears the
 * last-tap record before each click. choose taps a row, takes the screen it starts and, for a
 * nonzero result code, feeds an answer back. Checks run on the form's texts and on the order, cart
 * and coupon records the server keeps after submitting.
 */
package com.example.order_from;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.BuyPageBean;
import com.example.utils.CameraUtils;
import com.google.gson.JsonObject;
import com.rey.material.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;

import apphost.AppTestRunner;
import stubserver.ShopServer;

@RunWith(AppTestRunner.class)
public class WriteOrderActivityTest {

    private WriteOrderActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private void open(String source, String cartIds) {
        Intent intent = new Intent().putExtra("source_type", source).putExtra("cart_id", cartIds);
        activity = Robolectric.buildActivity(WriteOrderActivity.class, intent).setup().get();
        // The form fills its sum and receiver after server replies, so without this wait later
        // total checks would race the load.
        Backend.waitFor(() -> text(R.id.tv_sum).endsWith("元") && text(R.id.tv_uname).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a view; xUtils drops a tap within 300 ms of the last one. */
    private void tap(int id) {
        Backend.forgetLastTap();
        activity.findViewById(id).performClick();
    }

    /** Taps a row and answers the screen it opens (no answer for result code 0). */
    private Intent choose(int id, int resultCode, Intent result) {
        tap(id);
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Result code 0 means leave the opened screen unanswered, as for the submit button, whose
        // pay intent is inspected instead. Activity.RESULT_CANCELED is also 0, so a cancel cannot
        // be sent through this helper.
        if (resultCode != 0) {
            shadowOf(activity).receiveResult(opened, resultCode, result);
        }
        return opened;
    }

    // from the cart, with delivery time, company invoice, coupon, note and a photo; the lines become the order
    @Test
    public void submitFromCart() throws Exception {
        open("shopping", "1,2");
        assertEquals("437.00元", text(R.id.tv_sure_sum));
        // Result code 2002 with no data answers the delivery-time screen. delivery_type 3 is the
        // extra the form put on the intent when opening it.
        assertEquals("3", choose(R.id.rl_choose_send_time, 2002, null).getStringExtra("delivery_type"));
        choose(R.id.rl_invoice, 2002, new Intent().putExtra("tai_tou", "某某汽配有限公司"));
        // A coupon worth 10 takes the total from 437.00 to 427.00, and the submitted order_amount
        // has to match that figure too.
        choose(R.id.rl_choose_coupon, Activity.RESULT_OK, new Intent().putExtra("coupon_id", "1").putExtra("copuon_price", "10"));
        assertEquals("427.00元", text(R.id.tv_sure_sum));
        ((EditText) activity.findViewById(R.id.ed_message)).setText("周末送到");
        GridView photos = activity.findViewById(R.id.gv_upload);
        // The photo grid's single add cell exists only after the adapter fills the grid, so the
        // test waits before clicking it.
        Backend.waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.iv_preview).performClick(); // the camera writes its photo to CameraUtils' file
        // An 8×8 JPEG is written to CameraUtils.getImagePath() before the camera result is
        // delivered, so the form finds a picture and the order gets image_count 1.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(CameraUtils.getImagePath()));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Submitting opens the pay screen. It is left unanswered so that its order_sn can be
        // looked up on the server.
        Intent pay = choose(R.id.btn_commit, 0, null);

        assertEquals(ClearingCenterActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = Backend.SERVER.orders.order(pay.getStringExtra("order_sn"));
        assertEquals("427.00", order.get("order_amount").getAsString());
        assertEquals("工作日送货", order.get("best_time").getAsString());
        assertEquals("某某汽配有限公司", order.get("inv_payee").getAsString());
        assertEquals("周末送到", order.get("message").getAsString());
        assertEquals(1, order.get("image_count").getAsInt());
        // Submitting removes the ordered lines from the server's cart and moves coupon 1 to status
        // 3.
        assertNull(ShopServer.find(Backend.SERVER.orders.cart, "cart_id", "1"));
        assertEquals(3, ShopServer.find(Backend.SERVER.wallet.coupons, "coupon_id", "1").get("status").getAsInt()); // used
        // Answering the pay screen with 5001 makes the form pass 5001 on as its own result and
        // finish.
        shadowOf(activity).receiveResult(pay, 5001, null);
        assertEquals(5001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    // bought at once from the product page: its own hidden cart line, one product shown alone
    @Test
    public void buyNowShowsTheOneProduct() {
        JsonObject line = ShopServer.find(Backend.SERVER.orders.cart, "cart_id", "2").deepCopy();
        line.addProperty("cart_id", "9");
        line.addProperty("is_now_buy", 1);
        Backend.SERVER.orders.cart.add(line);
        open("product", "9");
        assertEquals("全合成机油 5W-40 4L", text(R.id.tv_name));
        assertEquals("259.00元", text(R.id.tv_sure_sum));
    }

    // a store pickup needs a contact; with the on-site quote on, the order's amount is left to the store
    @Test
    public void storePickupNeedsContactAndQuotesLater() {
        open("shopping", "2");
        // Picking a store (is_shop true, store_id 1) switches the form to pickup, which shows the
        // contact block ll_sadress.
        choose(R.id.tv_uaddress, Activity.RESULT_OK, new Intent().putExtra("is_shop", true).putExtra("store_id", "1")
                .putExtra("address", "北京市东城区东单北大街1号"));
        assertTrue(activity.findViewById(R.id.ll_sadress).isShown());
        // With no contact name filled in, submitting is refused with a toast.
        tap(R.id.btn_commit);
        assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_name)).setText("李师傅");
        ((EditText) activity.findViewById(R.id.et_sphone)).setText("13800000003");
        ((Switch) activity.findViewById(R.id.sw_cost)).setChecked(true);
        // With sw_cost on, the total shows the quote text instead of a sum, and the order's amount
        // is stored as that text.
        assertEquals("实时报价", text(R.id.tv_sure_sum));
        JsonObject order = Backend.SERVER.orders.order(choose(R.id.btn_commit, 0, null).getStringExtra("order_sn"));
        assertEquals("实时报价", order.get("order_amount").getAsString());
        // For pickup, the receive address begins with the name of the server's store 1.
        assertTrue(order.get("receive_address").getAsString().startsWith(Backend.SERVER.stores.store("1").get("name").getAsString()));
    }

    // a 259.00 order is offered the 满100 coupon, not the 满300 one
    @Test
    public void couponBelowItsMinimumIsNotOffered() {
        open("shopping", "2");
        // Result code 0 leaves the coupon screen unanswered, and only its coupon list extra is
        // read. With a 259.00 total, only coupon 1 qualifies.
        ArrayList<BuyPageBean.DataBean.UserCouponBean> offered = choose(R.id.rl_choose_coupon, 0, null).getParcelableArrayListExtra("coupon");
        assertEquals(1, offered.size());
        assertEquals("1", offered.get(0).getCoupon_id());
    }

    // a coupon sent with an order below its minimum is refused, and stays unused
    @Test
    public void couponBelowItsMinimumIsRefused() {
        open("shopping", "2");
        // Coupon 2, worth 30, is forced in through the picker's result even though the total is
        // below its minimum. The refusal arrives asynchronously as a toast.
        choose(R.id.rl_choose_coupon, Activity.RESULT_OK, new Intent().putExtra("coupon_id", "2").putExtra("copuon_price", "30"));
        tap(R.id.btn_commit);
        Backend.waitFor(() -> "优惠券不可用".equals(ShadowToast.getTextOfLatestToast()));
        // Status stays 2, the unused state, unlike the 3 that a spent coupon gets.
        assertEquals(2, ShopServer.find(Backend.SERVER.wallet.coupons, "coupon_id", "2").get("status").getAsInt());
    }

    // without an address the form offers to add one, or closes
    @Test
    public void noAddressOffersToAddOne() {
        // With the server's address list empty, the form shows a dialog instead of filling
        // tv_uname. That is why this test builds the activity itself rather than through open,
        // whose wait would never be met.
        Backend.SERVER.garage.addresses.clear();
        activity = Robolectric.buildActivity(WriteOrderActivity.class,
                new Intent().putExtra("source_type", "shopping").putExtra("cart_id", "1")).setup().get();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("state"));
        // Cancelling the add-address screen closes the form.
        shadowOf(activity).receiveResult(add, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}

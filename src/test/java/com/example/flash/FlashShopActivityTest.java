/*
 * Tests the flash order form for user 1. setUp drops the first collected store, launches the form
 * and waits until loading ends and the default name, store and car are shown. tap settles before
 * each click so that click is not ignored. pickCategory chooses a row in the category popup.
 * submit sends the form, checks the result screen started with success and the form finished, then
 * returns the order the submit added on the server. The tests cover the defaults, picked store,
 * car and photo, the service call, missing fields and a failing submit.
 */
package com.example.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.car_manager.MyCarActivity;
import com.example.shop.ShopActivity;
import com.google.gson.JsonObject;
import com.rey.material.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class FlashShopActivityTest {

    private FlashShopActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
        // The first collected store's id is no personal address id of the user.
        Backend.SERVER.stores.collected.remove(0);
        activity = Robolectric.buildActivity(FlashShopActivity.class).setup().get();
        // The form counts as ready only when the loading view is gone and all three defaults are
        // shown, since the tests read and submit them.
        Backend.waitFor(() -> activity.findViewById(R.id.ll_loading).getVisibility() == View.GONE
                && text(R.id.tv_person_name).equals("王先生") && text(R.id.tv_store_name).equals("广州市天河养护中心")
                && text(R.id.tv_car_name).equals("速行 三厢 2016款 1.4T"));
        Backend.settle(300);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap on a view bound by xUtils' @Event, which ignores a tap within 300 ms of the last one. */
    private void tap(int id) {
        // 350 ms leaves a margin over the 300 ms window in which a tap is ignored.
        Backend.settle(350);
        activity.findViewById(id).performClick();
    }

    /** Picks the category in the popup's row. */
    private void pickCategory(int row) {
        tap(R.id.rl_classify);
        // The categories sit in a PopupWindow, found through the application shadow's latest popup
        // rather than the activity's views.
        ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_classify);
        // getView builds the row's view directly, and the click goes to its tv_classify text.
        categories.getAdapter().getView(row, null, categories).findViewById(R.id.tv_classify).performClick();
    }

    /** Submits and returns the flash order the stand-in made from the form. */
    private JsonObject submit() {
        tap(R.id.tv_commit);
        // The request is asynchronous, so the test waits until an activity start is queued before
        // taking it.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashShopResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("issuccess", false));
        assertTrue(activity.isFinishing());
        // Index 2: the server starts with two flash orders, as refusesIncompleteForm asserts, so
        // the submitted order is the third.
        return Backend.SERVER.stores.flash_orders.get(2);
    }

    // the form loads the defaults; a request to my default address is made on the stand-in
    @Test
    public void submitsToDefaultAddress() {
        assertEquals("13800000001", text(R.id.et_phone));
        ((TextView) activity.findViewById(R.id.et_message)).setText("前刹车片");
        // Row 1 is 机油保养, which is sent as category 2.
        pickCategory(1);
        assertEquals("机油保养", text(R.id.tv_classify));
        JsonObject order = submit();
        assertEquals("address", order.get("address_type").getAsString());
        // With no store picked the order goes to the user's address 1, which is why setUp drops
        // the collected store whose id is no address id.
        assertEquals("1", order.get("address_id").getAsString());
        assertEquals("1", order.get("car_id").getAsString());
        assertEquals("2", order.get("category").getAsString());
        assertEquals("正在找货", order.get("status_msg").getAsString());
    }

    // a store, a car, a photo and the man-hour service picked; the store's id is sent
    @Test
    public void submitsWithPickedStoreAndCar() throws Exception {
        // The first tap picks the store option; the second opens ShopActivity to choose the store.
        tap(R.id.ll_shop_address);
        tap(R.id.rl_shop_address);
        Intent stores = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), stores.getComponent().getClassName());
        // store_id 2 later becomes address_id 2, with address_type store.
        shadowOf(activity).receiveResult(stores, Activity.RESULT_OK, new Intent().putExtra("store_id", "2")
                .putExtra("name", "北京市西单快修店").putExtra("address", "北京市西城区西单北大街88号"));
        assertEquals("北京市西单快修店", text(R.id.tv_store_name));
        tap(R.id.rl_car);
        Intent cars = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCarActivity.class.getName(), cars.getComponent().getClassName());
        shadowOf(activity).receiveResult(cars, Activity.RESULT_OK, new Intent().putExtra("car_id", "2")
                .putExtra("car_name", "北辰 轿跑 2015款 2.0L"));
        tap(R.id.iv_add_photo);
        AdapterView<?> sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        // Item 1 of the photo sheet starts the picker whose result is handed back below.
        sheet.performItemClick(null, 1, 1);
        File photo = new File(activity.getCacheDir(), "part.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 20 JPEG file is written, so the picked path points to an image that can
            // be uploaded.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(photo.getPath()))));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gv_upload).getVisibility());
        ((Switch) activity.findViewById(R.id.sv_man_hour)).setChecked(true);
        ((TextView) activity.findViewById(R.id.et_message)).setText("空调滤芯");
        pickCategory(0);
        JsonObject order = submit();
        assertEquals("store", order.get("address_type").getAsString());
        assertEquals("2", order.get("address_id").getAsString());
        assertEquals("2", order.get("car_id").getAsString());
        assertEquals("1", order.get("is_service").getAsString());
        assertEquals("门店地址", order.get("receive_address_type").getAsString());
        // One image is sent, and its name must be a key of the server's stored images, showing the
        // photo was uploaded.
        assertEquals(1, order.getAsJsonArray("certificate_images").size());
        assertTrue(Backend.SERVER.images.containsKey(order.getAsJsonArray("certificate_images").get(0).getAsString()));
    }

    // confirming the service number starts the call (CALL_PHONE granted at install)
    @Test
    public void callsServiceNumber() {
        // The tap only opens a dialog; the call intent starts once btn_confirm is pressed.
        tap(R.id.tv_service_phone);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-12345678", call.getDataString());
    }

    // the form names the first missing field and sends nothing
    @Test
    public void refusesIncompleteForm() {
        // With nothing filled in, the message is reported first; once it is set, the category is
        // next, so fields are checked in that order.
        tap(R.id.tv_commit);
        assertEquals("请填写对产品的要求", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.et_message)).setText("机油");
        tap(R.id.tv_commit);
        assertEquals("请选择需求分类", ShadowToast.getTextOfLatestToast());
        // Still the two starting orders, so neither refused tap created one.
        assertEquals(2, Backend.SERVER.stores.flash_orders.size());
    }

    // a submission that fails closes the loading dialog and is not resent
    @Test
    public void failedSubmissionIsNotResent() {
        AtomicInteger calls = new AtomicInteger();
        // Every add request fails and is counted.
        Backend.SERVER.route("Main/add_fast_buy", request -> {
            calls.incrementAndGet();
            throw Backend.jsonFailure();
        });
        ((TextView) activity.findViewById(R.id.et_message)).setText("前刹车片");
        pickCategory(1);
        tap(R.id.tv_commit);
        Backend.waitFor(() -> "网络连接超时，请重试".equals(ShadowToast.getTextOfLatestToast()));
        Backend.settle(500);
        // One call after 500 ms means the submit was not resent.
        assertEquals(1, calls.get());
        // The loading dialog opened by the submit is closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Tests WriteApplyActivity, the return form for the tyre of order 20180302093000. It refuses to
 * submit until a reason is picked and a proof photo is taken. It then files a new after-sale whose
 * message joins reason, count and text with ^, whose photo is served back at its sent size, and
 * whose id is written onto the order's product. A second test checks that while the product's
 * earlier return is open, the form shows the server's refusal and closes.
 */
package com.example.trading_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.utils.CameraUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class WriteApplyActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    /** The return form for the tyre of the user's received order (its return is seeded in progress). */
    private static WriteApplyActivity open() {
        // type and type_value together select the return kind, 退货 with value 1.
        Intent intent = new Intent().putExtra("order_sn", "20180302093000").putExtra("order_product_id", "101")
                .putExtra("type", "退货").putExtra("type_value", 1);
        return Robolectric.buildActivity(WriteApplyActivity.class, intent).setup().get();
    }

    // a reason and a photo are required; the filled form files the return with its count, reason and text
    @Test
    public void filesAReturnOnceReasonAndPhotoAreGiven() throws Exception {
        // Status 6 is the one a cancelled return has in the tracking test, so the earlier return
        // no longer blocks the form. The refusal test leaves it unchanged.
        Backend.SERVER.service.after_sales.get(0).addProperty("after_status", "6");
        WriteApplyActivity activity = open();
        // The form is ready once it shows the product and a maximum count of one item.
        Backend.waitFor(() -> Backend.texts(activity).contains("舒适静音轮胎 205/55R16\n申请数量\n最多可选1件"));
        ((EditText) activity.findViewById(R.id.ed_message)).setText("侧面鼓包");
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        // Text and agreement are already set, so the missing reason is what this commit reports.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("亲，请选择退货原因", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rl_cause).performClick();
        ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_list);
        // The first reason is the one that appears as 商品质量问题 in the filed message.
        reasons.performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请上传图片哦", ShadowToast.getTextOfLatestToast());
        // the camera's answer: its photo is in CameraUtils' file
        try (FileOutputStream out = new FileOutputStream(CameraUtils.getImagePath())) {
            // An 8 by 8 PNG is written where CameraUtils keeps the camera image, then the result
            // for request code 3001 is delivered as the camera's answer.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(3001, Activity.RESULT_OK, null);
        activity.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new after-sale is appended after the first one, at index 1, with status 1.
        JsonObject sale = Backend.SERVER.service.after_sales.get(1);
        assertEquals("1", sale.get("after_status").getAsString());
        JsonObject filed = sale.getAsJsonArray("memory").get(0).getAsJsonObject();
        // Worked message: reason 商品质量问题, count 1 and text 侧面鼓包 are each labelled and joined with
        // ^.
        assertEquals("退货原因：商品质量问题^数量：1^说明：侧面鼓包", filed.get("message").getAsString());
        // the proof photo is served at its path as sent (8 px wide), not as a placeholder (120 px)
        try (InputStream in = new URL(Backend.SERVER.url() + filed.getAsJsonArray("pics").get(0).getAsString()).openStream()) {
            // A width of 8 matches the bitmap written above; a placeholder would be 120 px wide.
            assertEquals(8, BitmapFactory.decodeStream(in).getWidth());
        }
        JsonObject product = Backend.SERVER.orders.order("20180302093000").getAsJsonArray("product_info")
                .get(0).getAsJsonObject();
        // The order's product now points at the new after-sale's id.
        assertEquals(sale.get("after_sale_id").getAsString(), product.get("after_sale_id").getAsString());
    }

    // a product whose return is still open is refused: the server's message, and the form closes
    @Test
    public void refusedWhileAReturnIsOpen() {
        WriteApplyActivity activity = open();
        // Here the earlier return stays open, so the server's refusal arrives in a dialog instead
        // of the form opening normally.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该商品正在退货处理中"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}

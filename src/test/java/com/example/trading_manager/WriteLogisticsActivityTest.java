/*
 * Tests WriteLogisticsActivity for after-sale 1. Submitting checks the waybill number first and
 * then the courier, whose choices come from the server in a popup grid. A valid submission records
 * status 5, the waybill and the courier id on the server. A second test makes the submission route
 * fail and checks that it is sent once, the loading dialog closes and the chosen photo stays in
 * the upload grid.
 */
package com.example.trading_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class WriteLogisticsActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    /** A tap after a pause: the app ignores a second tap within 300 ms. */
    private static void tap(android.view.View view) {
        // Settling 350 ms first clears the 300 ms window, so consecutive taps in a test are all
        // handled.
        Backend.settle(350);
        view.performClick();
    }

    // waybill number and a company from the server's list are required; the return then counts as sent back
    @Test
    public void entersTheReturnWaybill() {
        WriteLogisticsActivity activity = Robolectric.buildActivity(WriteLogisticsActivity.class,
                new Intent().putExtra("after_sale_id", "1")).setup().get();
        // With nothing entered, the waybill number is checked before the courier.
        tap(activity.findViewById(R.id.tv_commit));
        assertEquals("亲，请输入物流单号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_order)).setText("TY2000000009");
        tap(activity.findViewById(R.id.tv_commit));
        assertEquals("亲，请选择物流公司", ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.tv_company));
        GridView companies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_company);
        // The server's list gives three couriers.
        assertEquals(3, companies.getCount());
        // Position 1 is the second courier: its name fills the field and its id 2 is sent.
        companies.performItemClick(null, 1, 1);
        assertEquals("通远快递", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());
        tap(activity.findViewById(R.id.tv_commit));
        Backend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject sale = Backend.SERVER.service.after_sales.get(0);
        // After a waybill is entered, the after-sale has status 5 and stores both the number and
        // the courier id.
        assertEquals("5", sale.get("after_status").getAsString());
        assertEquals("TY2000000009", sale.get("shipping_code").getAsString());
        assertEquals("2", sale.get("shipping_id").getAsString());
    }

    // a commit with a photo that the server cannot answer is sent once; loading closes and the photo stays chosen
    @Test
    public void failedCommitIsNotResentAndKeepsThePhoto() throws Exception {
        AtomicInteger sent = new AtomicInteger();
        // Every submission is counted and then fails as a JSON failure.
        Backend.SERVER.route("User/back_shipping_info", request -> {
            sent.incrementAndGet();
            throw Backend.jsonFailure();
        });
        WriteLogisticsActivity activity = Robolectric.buildActivity(WriteLogisticsActivity.class,
                new Intent().putExtra("after_sale_id", "1")).setup().get();
        ((EditText) activity.findViewById(R.id.et_order)).setText("TY2000000009");
        tap(activity.findViewById(R.id.tv_company));
        // The popup is awaited because the courier list loads before it can show.
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        GridView companies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_company);
        companies.performItemClick(null, 1, 1);
        // This form reads its photo from CameraUtils.getPhotoPath, unlike the return form's
        // getImagePath.
        try (FileOutputStream out = new FileOutputStream(CameraUtils.getPhotoPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(3001, Activity.RESULT_OK, null);
        tap(activity.findViewById(R.id.tv_commit));
        Backend.waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Settling after the error toast gives any resend time to reach the counter.
        Backend.settle(300);
        assertEquals(1, sent.get());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The upload grid still counts 2, which this test takes to mean the chosen photo was kept
        // after the failure.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gv_upload)).getCount());
    }
}

/*
 * Covers ReturnTrackingActivity for the return of order 20180302093000. Opened by after-sale id,
 * it shows the timeline and a button to enter the return waybill, and that form's OK result is
 * passed up. Cancelling goes through a confirm dialog and sets the after-sale's status on the
 * server. Opened from a notification with only the order number, it shows no cancel text and
 * offers a new application through ApplyActivity.
 */
package com.example.trading_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ReturnTrackingActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private ReturnTrackingActivity open(Intent intent) {
        // order_sn is always added. Waiting for a timeline entry means the page has loaded before
        // the test reads it.
        ReturnTrackingActivity activity = Robolectric.buildActivity(ReturnTrackingActivity.class,
                intent.putExtra("order_sn", "20180302093000")).setup().get();
        Backend.waitFor(() -> Backend.texts(activity).contains("审核通过"));
        return activity;
    }

    // the timeline of a return waiting for the goods; "填写物流" opens the waybill form, whose OK passes up
    @Test
    public void waitingForGoodsOpensWaybillForm() {
        ReturnTrackingActivity activity = open(new Intent().putExtra("after_sale_id", "1"));
        // Backend.texts joins the timeline's texts with newlines: step title, reason, count and
        // description.
        assertTrue(Backend.texts(activity).contains("提交退货申请\n退货原因：商品质量问题\n数量：1\n说明：轮胎侧面有鼓包"));
        Button button = activity.findViewById(R.id.btn_apply);
        assertEquals("填写物流", button.getText().toString());
        Backend.settle(350); // the app ignores a second tap within 300 ms
        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteLogisticsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("after_sale_id"));
        // The waybill form's OK becomes this screen's own result.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // cancelling asks first; opened again from a message (by order number) it offers a new application
    @Test
    public void cancelThenApplyAgain() {
        ReturnTrackingActivity activity = open(new Intent().putExtra("after_sale_id", "1"));
        activity.findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // After cancelling, the server's first after-sale has status 6.
        assertEquals("6", Backend.SERVER.service.after_sales.get(0).get("after_status").getAsString());
        // This open passes no after_sale_id, so the page is found only through the order number
        // that open adds.
        activity = open(new Intent().putExtra("is_notification", true));
        // An empty title text means no cancel action is offered in this state.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_title_right)).getText().toString());
        Backend.settle(350); // the app ignores a second tap within 300 ms
        activity.findViewById(R.id.btn_apply).performClick(); // "重新申请"
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), next.getComponent().getClassName());
        // The new application is for the order's product 101, taken from the loaded data.
        assertEquals("101", next.getStringExtra("order_product_id"));
    }
}

/*
 * Checks that each of ApplyActivity's three rows opens WriteApplyActivity for the same order and
 * product, with the row's kind name and type_value. It also checks that an OK result from that
 * form is returned by ApplyActivity as it finishes.
 */
package com.example.trading_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ApplyActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    // each kind opens the form with its name and value for the same product; the form's OK passes up
    @Test
    public void eachKindOpensTheForm() {
        Intent intent = new Intent().putExtra("order_sn", "6000000001").putExtra("order_product_id", "61");
        ApplyActivity activity = Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();
        int[] ids = {R.id.rl_exchange, R.id.rl_change, R.id.rl_maintain};
        String[] names = {"退货", "换货", "维修"};
        // Keeps the last started intent, so the result below is delivered for the third row's
        // form.
        Intent next = null;
        for (int i = 0; i < 3; i++) {
            // 350 ms is past the 300 ms window, so each row's tap is handled.
            Backend.settle(350); // the app ignores a second tap within 300 ms
            activity.findViewById(ids[i]).performClick();
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WriteApplyActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(names[i], next.getStringExtra("type"));
            // type_value is the row index plus one: 退货 gives 1, 换货 gives 2 and 维修 gives 3.
            assertEquals(i + 1, next.getIntExtra("type_value", 0));
            assertEquals("6000000001", next.getStringExtra("order_sn"));
            assertEquals("61", next.getStringExtra("order_product_id"));
        }
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

package com.example.order_from;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DistributionTimeActivityTest {

    // the current slot is marked; a tap answers the order form with the slot chosen
    @Test
    public void picksSlot() {
        DistributionTimeActivity activity = Robolectric.buildActivity(DistributionTimeActivity.class,
                new Intent().putExtra("delivery_type", "2")).setup().get();
        assertTrue(activity.findViewById(R.id.iv_two).isShown());
        assertFalse(activity.findViewById(R.id.iv_three).isShown());
        Backend.forgetLastTap(); // xUtils drops a tap within 300 ms of the last one
        activity.findViewById(R.id.ll_three).performClick();
        assertEquals(2003, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks the typed VIN screen: commit fills et_vin, waits and taps btn_commit_vin. The screen
 * shows a toast for an empty or short VIN and otherwise starts the brand picker with the VIN; an
 * OK result from the picker closes the screen.
 */
package com.example.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.car_manager.ChooseCarTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class WriteCarVinActivityTest {

    /** xUtils drops a tap that follows another within 300 ms. */
    private static void commit(Activity activity, String vin) {
        ((EditText) activity.findViewById(R.id.et_vin)).setText(vin);
        Backend.settle(300);
        activity.findViewById(R.id.btn_commit_vin).performClick();
    }

    // a VIN typed by hand goes on to the brand picker only at 17 characters
    @Test
    public void typedVinNeedsSeventeenCharacters() {
        Backend.reset();
        WriteCarVinActivity activity = Robolectric.buildActivity(WriteCarVinActivity.class).setup().get();
        // An empty field gets its own toast, separate from the length rule.
        commit(activity, "");
        assertEquals("请输入VIN码", ShadowToast.getTextOfLatestToast());
        // Sixteen characters fail the 17-character rule, so btn_commit stays disabled and nothing
        // is started.
        commit(activity, "LSXA12345G000001");
        assertEquals("请输入17位的VIN码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.btn_commit).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Exactly 17 characters enable btn_commit, a control separate from btn_commit_vin, and the
        // picker's intent carries the VIN unchanged.
        commit(activity, "LSXA12345G0000017");
        assertTrue(activity.findViewById(R.id.btn_commit).isEnabled());
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseCarTypeActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("LSXA12345G0000017", choose.getStringExtra("vin"));
        // An OK result from the picker finishes this screen.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks the invoice title screen, started with the personal title. After switching to company,
 * commit stays disabled until a name is typed. The screen then returns the name trimmed, with
 * result 2002 and a tai_tou extra.
 */
package com.example.order_from;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PaperInvoiceActivityTest {

    // a company invoice needs its name typed, which comes back trimmed
    @Test
    public void companyTitle() {
        PaperInvoiceActivity activity = Robolectric.buildActivity(PaperInvoiceActivity.class,
                new Intent().putExtra("tai_tou", "个人")).setup().get();
        activity.findViewById(R.id.rb_unit).performClick();
        // Switching to company with no name typed disables commit.
        assertFalse(activity.findViewById(R.id.btn_commit).isEnabled());
        ((EditText) activity.findViewById(R.id.et_invoice)).setText("  某某汽配有限公司 ");
        // The padded text is enough to enable commit; the value returned below has the spaces
        // removed.
        assertTrue(activity.findViewById(R.id.btn_commit).isEnabled());
        Backend.forgetLastTap(); // xUtils drops a tap within 300 ms of the last one
        activity.findViewById(R.id.btn_commit).performClick();
        // The result code and intent are read back through the shadow, so no calling activity is
        // needed.
        assertEquals(2002, shadowOf(activity).getResultCode());
        assertEquals("某某汽配有限公司", shadowOf(activity).getResultIntent().getStringExtra("tai_tou"));
    }
}

/*
 * Feeds BreakResultActivity the raw violation-query reply through its result extra. open fetches
 * /wz/query from the Backend server over a URL connection for a city and plate, reads the body as
 * UTF-8 and builds the activity from it. One test reads the plate and the list rows through the
 * adapter. The other uses a city with no violations and closes the page through the notice's
 * confirm button.
 */
package com.example.person_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class BreakResultActivityTest {

    @Before
    public void setUp() {
        // No login is made, since only the query reply is handed to the activity.
        Backend.reset();
    }

    /** The query service's answer for the plate in the city. */
    private static BreakResultActivity open(String city, String plate) throws Exception {
        // The plate is URL-encoded because its first character is not ASCII. The engine and class
        // numbers are fixed in every call.
        URL url = new URL(Backend.SERVER.url() + "/wz/query?engineno=123456&classno=654321&city=" + city
                + "&hphm=" + URLEncoder.encode(plate, "UTF-8"));
        try (InputStream in = url.openStream()) {
            // The whole body goes in unparsed, so the activity itself reads the reply.
            Intent intent = new Intent().putExtra("result", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return Robolectric.buildActivity(BreakResultActivity.class, intent).setup().get();
        }
    }

    // the plate and its violations with points, fine and state
    @Test
    public void showsViolations() throws Exception {
        BreakResultActivity activity = open("BJ", "京A12345");
        assertEquals("京A12345", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_resutl);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are built straight from the adapter with no view to recycle, so every row can be
        // checked without waiting for layout.
        TextView state = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_state);
        assertEquals("已处理", state.getText().toString());
        TextView fine = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_fine);
        assertEquals("罚款：200", fine.getText().toString());
    }

    // no violations in that city: a notice, and its button closes the page
    @Test
    public void noViolationsClosesAfterNotice() throws Exception {
        // With city SH the reply holds no violations, and a dialog is expected to be open right
        // after setup.
        BreakResultActivity activity = open("SH", "京A12345");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}

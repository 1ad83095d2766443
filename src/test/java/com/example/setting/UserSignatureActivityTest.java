/*
 * Opens the signature editor from the profile, checks its remaining-character counter, saves a new
 * signature and feeds the result back so the profile shows it. The counter counts down from 30:
 * the four-character signature 爱车如家 leaves 26, and the ten-character new one leaves 20.
 */
package com.example.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class UserSignatureActivityTest {

    // the signature from the profile, with the characters left of 30, saved by the server
    @Test
    public void editSignature() {
        Backend.reset();
        Backend.login("1");
        UserMessageActivity profile = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        profile.findViewById(R.id.rl_single).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        UserSignatureActivity activity = Robolectric.buildActivity(UserSignatureActivity.class, intent).setup().get();
        TextView left = activity.findViewById(R.id.tv_length);
        assertEquals("26", left.getText().toString());
        ((EditText) activity.findViewById(R.id.et_single)).setText("周末自驾去海边看日出");
        assertEquals("20", left.getText().toString());
        // The save is asynchronous; the editor finishing marks its end.
        activity.findViewById(R.id.tv_title_right).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals("周末自驾去海边看日出", Backend.SERVER.account.byId("1").get("signature").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is replayed into the profile by hand with the request intent, after which the
        // profile shows the new text.
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("周末自驾去海边看日出", ((TextView) profile.findViewById(R.id.tv_single)).getText().toString());
    }
}

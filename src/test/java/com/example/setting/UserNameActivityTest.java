/*
 * Opens the nickname editor from the profile for a result. Checks that it starts with the current
 * name, refuses a blank entry and trims a padded name before saving it. The started intent is used
 * twice: to build the editor, and to hand its result back to the profile, which then shows the new
 * name and reports 5001.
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
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class UserNameActivityTest {

    // the nickname from the profile is edited (a blank one is refused) and saved by the server
    @Test
    public void editNickname() {
        Backend.reset();
        Backend.login("1");
        UserMessageActivity profile = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        profile.findViewById(R.id.rl_name).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        UserNameActivity activity = Robolectric.buildActivity(UserNameActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_name);
        assertEquals("老王", name.getText().toString());
        // A field of spaces only counts as blank.
        name.setText("  ");
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        // The surrounding spaces are trimmed away, so the server stores 小王.
        name.setText(" 小王 ");
        activity.findViewById(R.id.tv_title_right).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals("小王", Backend.SERVER.account.byId("1").get("nickname").getAsString());
        // Saving the nickname must leave the signature field as it was.
        assertEquals("爱车如家", Backend.SERVER.account.byId("1").get("signature").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The editor's result is replayed into the profile by hand, with the original request
        // intent.
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("小王", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(5001, shadowOf(profile).getResultCode());
    }
}

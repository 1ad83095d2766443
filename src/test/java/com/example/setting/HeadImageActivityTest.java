/*
 * Follows the avatar tap from the profile into the large-avatar page, built from the intent the
 * profile started. The test then waits until the page's image holds a drawable 120 px wide.
 */
package com.example.setting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class HeadImageActivityTest {

    // tapping the avatar in the profile shows the server's picture (120 px) large
    @Test
    public void showsTheAvatarLarge() {
        Backend.reset();
        Backend.login("1");
        UserMessageActivity profile = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        profile.findViewById(R.id.iv_head).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        HeadImageActivity activity = Robolectric.buildActivity(HeadImageActivity.class, intent).setup().get();
        ImageView head = activity.findViewById(R.id.iv_head);
        // The wait condition is the only check: a null drawable, or one of another width such as a
        // placeholder, leaves it unmet.
        Backend.waitFor(() -> head.getDrawable() != null && head.getDrawable().getIntrinsicWidth() == 120);
    }
}

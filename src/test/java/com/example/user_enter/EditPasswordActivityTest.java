/*
 * Drives the password-change screen against the test backend, starting from the profile screen's
 * password row. `fill` types the three fields and taps commit on the same activity. Each attempt
 * is then judged by the latest toast, the login flag and the password stored on the server. Before
 * each test the backend is reset and user "1" is signed in; later assertions show this is the
 * account named "13800000001", whose old password is "abc123".
 */
package com.example.user_enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;
import com.example.setting.SettingActivity;
import com.example.setting.UserMessageActivity;
import com.example.view.EventTaps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class EditPasswordActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    /**
     * Sets the old, new and confirm fields in that order and then taps commit, so each call
     * replays one full submission on the same screen.
     */
    private static void fill(EditPasswordActivity activity, String old, String pw, String confirm) {
        ((EditText) activity.findViewById(R.id.dt_old_pwd)).setText(old);
        ((EditText) activity.findViewById(R.id.dt_new_pwd)).setText(pw);
        ((EditText) activity.findViewById(R.id.de_new_pwd_confirm)).setText(confirm);
        EventTaps.tap(activity.findViewById(R.id.tv_commit));
    }

    // from the profile; a wrong old password is refused (3022); a change logs out and closes the settings screens
    @Test
    public void changePasswordThenLogOut() {
        // The settings and profile screens are built first so the last assertion can check that a
        // successful change finishes both of them.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UserMessageActivity profile = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        profile.findViewById(R.id.rl_psw).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        EditPasswordActivity activity = Robolectric.buildActivity(EditPasswordActivity.class, intent).setup().get();

        fill(activity, "abc123", "newpw1", "newpw2");
        // The mismatch ("newpw1" against "newpw2") is asserted at once, with no wait, so this
        // toast must appear without a server reply.
        assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
        fill(activity, "nope", "newpw1", "newpw1");
        // A wrong old password is judged by the server, so the test waits for the toast rather
        // than asserting at once; the user must still be signed in afterwards.
        Backend.waitFor(() -> "原密码输入不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MyApplication.isLogin());

        fill(activity, "abc123", "newpw1", "newpw1");
        // Success finishes the screen asynchronously, so the stored password, the cleared login
        // and the redirect are checked only after `isFinishing` turns true.
        Backend.waitFor(activity::isFinishing);
        assertEquals("newpw1", Backend.SERVER.account.byName("13800000001").get("password").getAsString());
        assertFalse(MyApplication.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing() && profile.isFinishing());
    }
}

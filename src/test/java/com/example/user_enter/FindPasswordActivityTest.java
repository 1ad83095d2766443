/*
 * Walks the forgotten-password path against the test backend. The path starts in the login
 * screen's dialog and goes to the reset screen, which is built from the intent that dialog starts.
 * After the SMS request, the test reads the real code from the server's per-phone map. It first
 * submits a code that is sure to differ and expects a refusal, then submits the real code and
 * expects the screen to finish with the stored password changed.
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
import com.example.view.EventTaps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class FindPasswordActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // "forgot password" in the login dialog; the SMS code resets the password, a wrong one is refused
    @Test
    public void resetPasswordWithVerifyCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EventTaps.tap(login.findViewById(R.id.ll_login));
        // The forget button sits in the dialog that the login row opens, not in the activity, so
        // it is reached through the latest shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_forget).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The default `false` makes this fail if the `from_login` extra is missing, not only if it
        // is false.
        assertTrue(intent.getBooleanExtra("from_login", false));

        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.ed_phone_num)).setText("13800000001");
        EventTaps.tap(activity.findViewById(R.id.btn_verify));
        Backend.waitFor(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Once the SMS has been sent, the verify button must be disabled.
        assertFalse(activity.findViewById(R.id.btn_verify).isEnabled());
        // The wrong code is derived from the real one: if the real code is "000000" the test types
        // "000001", and otherwise it types "000000", so the typed code never matches.
        String code = Backend.SERVER.account.codes.get("13800000001");
        ((EditText) activity.findViewById(R.id.ed_psw)).setText("newpw1");
        ((EditText) activity.findViewById(R.id.ed_verify)).setText(code.equals("000000") ? "000001" : "000000");
        EventTaps.tap(activity.findViewById(R.id.btn_commit));
        Backend.waitFor(() -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.ed_verify)).setText(code);
        EventTaps.tap(activity.findViewById(R.id.btn_commit));
        Backend.waitFor(activity::isFinishing);
        // The success toast and the new server password are checked only after the screen has
        // finished.
        assertEquals("找回密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("newpw1", Backend.SERVER.account.byName("13800000001").get("password").getAsString());
    }
}

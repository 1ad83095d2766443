/*
 * Covers the login screen's dialogs: password login, login requested by another screen,
 * registration with an SMS code, refusal of an already registered phone, and the agreement and
 * guest-skip links. `open` taps a row and returns the dialog that tap shows, and `type` fills a
 * field inside that dialog. Before each test the backend is reset and the guide flag is set to
 * false. Server refusals are checked by waiting for their toast, and successes by waiting for the
 * activity to finish.
 */
package com.example.user_enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.Backend;
import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;
import com.example.setting.ContentActivity;
import com.example.utils.SharedPrefsUtils;
import com.example.view.EventTaps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        // Sets the guide flag to false before each test.
        SharedPrefsUtils.putBoolean("guild_state", false);
    }

    /**
     * Returns the most recently shown dialog, which is only the right one if the tap on `button`
     * shows a new dialog.
     */
    private static Dialog open(LoginActivity activity, int button) {
        EventTaps.tap(activity.findViewById(button));
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    // a wrong password is refused (3015 toast), the right one logs in; the dialog then offers the saved name
    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = open(activity, R.id.ll_login);
        type(dialog, R.id.ed_phone_num, "13800000001");
        type(dialog, R.id.ed_psw, "wrong1");
        dialog.findViewById(R.id.btn_login).performClick();
        // The refusal comes from the server, so the test waits for the toast, and the user must
        // still be signed out.
        Backend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.isLogin());

        type(dialog, R.id.ed_psw, "abc123");
        dialog.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals("老王", MyApplication.sUserData.getNickname());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A fresh login screen's dialog must fill in the phone number from the last successful
        // login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = open(again, R.id.ll_login).findViewById(R.id.ed_phone_num);
        assertEquals("13800000001", phone.getText().toString());
    }

    // asked for by another screen: the back arrow shows and a login answers 5001
    @Test
    public void requestedLoginReturnsResult() {
        // The `request_login` extra marks a login asked for by another screen.
        Intent intent = new Intent().putExtra("request_login", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_back).getVisibility());
        Dialog dialog = open(activity, R.id.ll_login);
        type(dialog, R.id.ed_phone_num, "13800000001");
        type(dialog, R.id.ed_psw, "abc123");
        dialog.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(activity::isFinishing);
        // In this mode a successful login finishes the screen with result code 5001 instead of
        // going home.
        assertEquals(5001, shadowOf(activity).getResultCode());
    }

    // the SMS code the server sent registers the phone; a wrong code is refused (3011)
    @Test
    public void registerWithVerifyCode() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = open(activity, R.id.ll_register);
        type(dialog, R.id.ed_phone_num, "13900000002");
        dialog.findViewById(R.id.btn_verify).performClick();
        Backend.waitFor(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.findViewById(R.id.btn_verify).isEnabled());
        // The real code is read from the server's per-phone map.
        String code = Backend.SERVER.account.codes.get("13900000002");
        type(dialog, R.id.ed_psw, "pass99");
        // The typed code always differs from the real one: "000001" if the real code is "000000",
        // and otherwise "000000".
        type(dialog, R.id.ed_verify, code.equals("000000") ? "000001" : "000000");
        dialog.findViewById(R.id.btn_register).performClick();
        Backend.waitFor(() -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave no account for the phone.
        assertEquals(null, Backend.SERVER.account.byName("13900000002"));

        type(dialog, R.id.ed_verify, code);
        dialog.findViewById(R.id.btn_register).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("pass99", Backend.SERVER.account.byName("13900000002").get("password").getAsString());
        // Registration also signs the new user in and opens the registration-success screen.
        assertTrue(MyApplication.isLogin());
        assertEquals(RegisterSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // a phone already registered is refused (3003)
    @Test
    public void registeredPhoneIsRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = open(activity, R.id.ll_register);
        type(dialog, R.id.ed_phone_num, "13800000001");
        dialog.findViewById(R.id.btn_verify).performClick();
        Backend.waitFor(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(dialog, R.id.ed_psw, "pass99");
        // Even with the correct SMS code, registering a phone that already has an account is
        // refused.
        type(dialog, R.id.ed_verify, Backend.SERVER.account.codes.get("13800000001"));
        dialog.findViewById(R.id.btn_register).performClick();
        Backend.waitFor(() -> "手机号已存在".equals(ShadowToast.getTextOfLatestToast()));
        // The existing account's password must stay "abc123".
        assertEquals("abc123", Backend.SERVER.account.byName("13800000001").get("password").getAsString());
    }

    // the agreement opens; a guest skips to the home screen and is not offered the skip again
    @Test
    public void skipAsGuestAndReadAgreement() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EventTaps.tap(activity.findViewById(R.id.tv_lookagreement));
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen is told which text to show through the "type" extra.
        assertEquals("agreement", agreement.getStringExtra("type"));
        EventTaps.tap(activity.findViewById(R.id.tv_jump));
        // The guest skip starts an activity and finishes the login screen. A fresh login screen
        // then hides the skip link (`GONE`).
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.tv_jump).getVisibility());
    }
}

/*
 * Checks where the splash screen goes, based on the guide flag and the saved credentials in shared
 * preferences. Each test reads the next activity started from the application object, so it does
 * not matter which splash instance started it. With saved credentials the outcome depends on the
 * server's answer to "User/login". A good answer signs in and opens home, a refusal opens login,
 * and a failing route opens home signed out. Tests that wait on a network reply poll with
 * `peekNextStartedActivity` and only then consume the start with `next`.
 */
package com.example.user_enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.Backend;
import com.example.administrator.chelezai.MainActivity;
import com.example.global.MyApplication;
import com.example.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class FlashActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * Consumes one entry from the application's queue of started activities, so each call returns
     * the next start in order.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // E-SPLASH-1: the first run opens the guide; once it has been seen, the home screen
    @Test
    public void firstRunOpensGuideThenHome() {
        Robolectric.buildActivity(FlashActivity.class).setup();
        assertEquals(GuildActivity.class.getName(), next().getComponent().getClassName());
        // Once "guild_state" is true, a fresh splash skips the guide and starts the home screen.
        SharedPrefsUtils.putBoolean("guild_state", true);
        Robolectric.buildActivity(FlashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    // E-SPLASH-1 with saved credentials: logs in against the server (fetching a token first) and opens home
    @Test
    public void savedLoginSignsInAndOpensHome() {
        SharedPrefsUtils.putString("userName", "13800000001");
        SharedPrefsUtils.putString("userPassword", "abc123");
        Robolectric.buildActivity(FlashActivity.class).setup();
        // Sign-in finishes asynchronously; the nickname comes from the server's record for
        // "13800000001".
        Backend.waitFor(MyApplication::isLogin);
        assertEquals("老王", MyApplication.sUserData.getNickname());
        // `peek` leaves the start in the queue, so the wait does not consume the entry that
        // `next()` reads on the following line.
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(next().getComponent().getClassName().endsWith("MainActivity"));
    }

    // saved credentials the server refuses open the login screen in place of the splash
    @Test
    public void refusedSavedLoginLeavesSplash() {
        SharedPrefsUtils.putString("userName", "13800000001");
        SharedPrefsUtils.putString("userPassword", "wrong");
        // The controller is kept so the splash can be destroyed at the end.
        ActivityController<FlashActivity> splash = Robolectric.buildActivity(FlashActivity.class).setup();
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // A refused login must also finish the splash, so that the login screen replaces it.
        assertTrue(splash.get().isFinishing());
        splash.destroy();
    }

    // saved credentials while the server cannot answer the login: the splash opens home, not signed in
    @Test
    public void failedSavedLoginOpensHomeSignedOut() {
        // Overrides the login route so every login request throws `jsonFailure`, which simulates a
        // server that cannot answer.
        Backend.SERVER.route("User/login", request -> {
            throw Backend.jsonFailure();
        });
        SharedPrefsUtils.putString("userName", "13800000001");
        SharedPrefsUtils.putString("userPassword", "abc123");
        ActivityController<FlashActivity> splash = Robolectric.buildActivity(FlashActivity.class).setup();
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // When the login fails rather than being refused, the app opens home without signing in.
        assertFalse(MyApplication.isLogin());
        splash.destroy();
    }
}

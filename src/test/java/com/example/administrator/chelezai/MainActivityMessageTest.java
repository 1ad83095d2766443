package com.example.administrator.chelezai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.Backend;
import com.example.notification.NotificationActivity;
import com.example.user_enter.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MainActivityMessageTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // the home screen's replies (the update check among them) land in this test, not while the
    // next test's app is being set up
    @After
    public void tearDown() {
        Backend.settle(300);
    }

    private static Intent push() {
        return new Intent().putExtra("msg_type", "1");
    }

    // a push with msg_type 1 opens the message centre for a logged-in user and closes home
    @Test
    public void pushOpensMessageCentreWhenLoggedIn() {
        Backend.login("1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, push()).setup().get();
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // a guest logs in first; the login's 5001 then opens the message centre
    @Test
    public void guestLogsInFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, push()).setup().get();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("request_login", false));
        shadowOf(activity).receiveResult(login, 5001, null);
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives the app's push receivers through real broadcasts under Robolectric and checks what they
 * store and which activity they start. deliver sends a JPush intent to the app's own package, lets
 * pending work run for 50 ms and returns the next started activity, or null if none was started.
 * opened builds a notification-opened intent from a JSON extras string and flattens the started
 * activity into class name, msg_type and id, so one string comparison checks all three.
 * Backend.reset in setUp gives each test a logged-out state.
 */
package com.example.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.Backend;
import com.example.global.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import apphost.AppTestRunner;
import cn.jpush.android.api.JPushInterface;

@RunWith(AppTestRunner.class)
public class MyJPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.reset();
    }

    /** Delivers a push broadcast to the receivers the manifest registers, as the system would. */
    private Intent deliver(Intent push) {
        // Limiting the intent to the app's package means only the app's own manifest receivers get
        // it.
        push.setPackage(app.getPackageName());
        app.sendBroadcast(push);
        Backend.settle(50);
        // getNextStartedActivity also removes the intent from the shadow's queue, so each delivery
        // sees only what its own broadcast started.
        return shadowOf(app).getNextStartedActivity();
    }

    private String opened(String extras) {
        Intent next = deliver(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        return next.getComponent().getShortClassName() + " " + next.getStringExtra("msg_type") + " " + next.getStringExtra("id");
    }

    // the registration id is kept; a tapped push opens the message centre, an article or a video
    @Test
    public void registrationAndTappedPushes() {
        deliver(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
        assertEquals("reg-42", MyApplication.sRegistrationId);

        // Logged out, msg_type 1 goes through FlashActivity with msg_type carried along. After
        // login the same push opens NotificationActivity directly, and types 2 and 3 pass about_sn
        // on as the id extra.
        assertEquals("com.example.user_enter.FlashActivity 1 null", opened("{\"msg_type\":1}"));
        Backend.login("1");
        assertEquals("com.example.notification.NotificationActivity null null", opened("{\"msg_type\":1}"));
        assertEquals("com.example.college.KnowledgeDeatilActivity null 7", opened("{\"msg_type\":2,\"about_sn\":\"7\"}"));
        assertEquals("com.example.video.VideoDetailActivity null 9", opened("{\"msg_type\":3,\"about_sn\":\"9\"}"));
    }

    // a tapped push of a kind this app does not know opens nothing
    @Test
    public void unknownPushKindOpensNothing() {
        assertNull(deliver(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_type\":4}")));
    }
}

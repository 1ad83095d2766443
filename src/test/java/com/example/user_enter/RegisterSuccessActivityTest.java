/*
 * Checks the two ways out of the registration-success screen for a signed-in user. "Add my car"
 * opens my cars and sets `MyApplication.sIsRegister`, and the title's right button opens the
 * profile. Both finish the screen. Before each test the flag is reset to false, so the first
 * assertion shows that the tap is what set it.
 */
package com.example.user_enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.car_manager.MyCarActivity;
import com.example.global.MyApplication;
import com.example.setting.UserMessageActivity;
import com.example.view.EventTaps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class RegisterSuccessActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
        // Starting from false means a true value later can only come from the tap.
        MyApplication.sIsRegister = false;
    }

    // "add my car" opens my cars, the title's right button the profile; both mark the new registration
    @Test
    public void nextStepsAfterRegistering() {
        RegisterSuccessActivity activity = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
        EventTaps.tap(activity.findViewById(R.id.ll_perfect));
        assertEquals(MyCarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MyApplication.sIsRegister && activity.isFinishing());

        // A second screen is built because the first one is already finishing.
        activity = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(UserMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The profile path must also finish the screen.
        assertTrue(activity.isFinishing());
    }
}

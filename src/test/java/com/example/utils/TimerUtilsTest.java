/*
 * Checks `TimerUtils` and `ToastUtils`. A delayed task must run exactly once and a repeating task
 * must run until `cancelTimer`. Both counters are `AtomicInteger`s updated by the tasks, and the
 * toasts must show the text they were given.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.example.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class TimerUtilsTest {

    // a delayed task runs once on the UI thread; a repeated one runs until cancelled; toasts show their text
    @Test
    public void timersAndToasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger once = new AtomicInteger();
        AtomicInteger repeated = new AtomicInteger();
        TimerUtils.runOnUiThreadDelayed(activity, 50, once::incrementAndGet);
        TimerUtils.runOnUiThreadRepeated(activity, 10, 10, repeated::incrementAndGet);
        // Waits until the repeating task has run at least three times and the delayed task, with
        // its 50 ms delay, has run once.
        Backend.waitFor(() -> repeated.get() >= 3 && once.get() == 1);
        TimerUtils.cancelTimer();
        // The first settle lets any tick that was already queued run. The count taken after it
        // must then stay the same over another 200 ms.
        Backend.settle(200);
        int stopped = repeated.get();
        Backend.settle(200);
        assertEquals(stopped, repeated.get());
        // The delayed task must still have run only once.
        assertEquals(1, once.get());

        ToastUtils.showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        ToastUtils.showLongToast("请稍候");
        assertEquals("请稍候", ShadowToast.getTextOfLatestToast());
    }
}

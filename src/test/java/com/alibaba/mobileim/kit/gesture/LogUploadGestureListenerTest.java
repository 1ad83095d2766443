/*
 * Checks LogUploadGestureListener, which opens a dialog offering log upload. Without a multi-touch
 * screen a long press opens it. With one, a long press is ignored and two two-finger taps within
 * the double-tap time open it. Picking the dialog item uploads in the background and shows the
 * result as a toast on the main looper.
 */
package com.alibaba.mobileim.kit.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class LogUploadGestureListenerTest {

    /**
     * Builds a two-pointer event: pointer 0 at the origin, pointer 1 with id 1 at x 200.
     */
    private static MotionEvent twoFingers(int action) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = 200;
        // The action is ORed with pointer index 1 shifted into the index bits (1 << 8), so a
        // POINTER_DOWN refers to the second finger. The trailing arguments are zero meta and
        // button state, precision 1, and zero device, edge flags, source and flags.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aLongPressOffersTheLogUploadAndReportsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogUploadGestureListener listener = new LogUploadGestureListener(activity, "s1");
        listener.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("辅助", shadowOf(dialog).getTitle().toString());
        // The item text is the label followed by the id passed to the listener.
        assertEquals("上传日志:s1", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(0);
        // Polls up to 200 times at 20 ms (about 4 s), idling the main looper each time, because
        // the upload result arrives as a toast posted there.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    /** Taps closer than 50 ms count as one. */
    private static void pause() throws InterruptedException {
        // Real time must pass the 50 ms gap, and the looper clock is moved on 100 ms so that
        // posted work runs.
        Thread.sleep(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test // on a multi-touch screen two two-finger taps within the double-tap time open it
    public void twoFingerDoubleTapOpensTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Declaring multi-touch switches the listener from long press to the two-finger gesture,
        // so the long press below opens nothing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogUploadGestureListener listener = new LogUploadGestureListener(activity, "s2");
        listener.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        pause();
        // trackPointers is expected to return true for a two-finger down event.
        assertTrue(listener.trackPointers(twoFingers(MotionEvent.ACTION_POINTER_DOWN)));
        pause();
        listener.trackPointers(twoFingers(MotionEvent.ACTION_POINTER_DOWN));
        // Advancing the looper by the double-tap timeout lets the pending gesture complete and
        // open the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LogUploadGestureListener.doubleTapTimeout));
        assertEquals("上传日志:s2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    }
}

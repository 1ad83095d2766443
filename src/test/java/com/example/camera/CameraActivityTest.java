/*
 * Drives the VIN photo screen from preview to confirmation. The test fires the preview surface's
 * callbacks by hand and taps capture. It then feeds a JPEG into the preview, which also serves as
 * the camera's picture callback, and the screen writes those bytes to a file and starts the
 * confirm screen with the file's path. The title's right button offers typing the VIN instead, and
 * an OK result from the confirm screen closes this one.
 */
package com.example.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CameraActivityTest {

    // the preview opens the camera; a shot is saved and shown for confirming; typing the VIN is offered
    @Test
    public void photographsVinPlate() throws Exception {
        Backend.reset();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The preview SurfaceView is the first child of fl_preview; below it is also cast to
        // Camera.PictureCallback, so one view fills both roles.
        SurfaceView preview = (SurfaceView) ((FrameLayout) activity.findViewById(R.id.fl_preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's fake holder never creates a surface, so each registered callback is told
        // of the creation and of a 720×1280 size, which lets the preview open the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
        }
        // A null toast shows that the screen reported no failure while opening the camera.
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_capture).performClick();
        // Robolectric's camera takes no picture: the JPEG reaches the preview's callback as from a real one
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        ((Camera.PictureCallback) preview).onPictureTaken(jpeg, null);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarVinActivity.class.getName(), confirm.getComponent().getClassName());
        // The file named by temp_path holds exactly the bytes given to onPictureTaken, so the shot
        // is written unchanged.
        assertArrayEquals(jpeg, Files.readAllBytes(new File(confirm.getStringExtra("temp_path")).toPath()));

        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(WriteCarVinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An OK result from the confirm screen finishes this one.
        shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}

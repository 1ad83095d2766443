/*
 * Tests the photo grid of the feedback screen. takePhoto writes a small PNG where CameraUtils
 * expects the camera's picture, and then taps the given view. It answers the camera intent the tap
 * started with RESULT_OK and no data, so the app reads the picture from that path. The grid shows
 * the photos plus an add cell until three photos are held. Each delete removes a photo, and the
 * last delete hides the grid and brings the camera prompt back.
 */
package com.example.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.gallery.UploadImageActivity;
import com.example.global.MyApplication;
import com.example.setting.FeedBackActivity;
import com.example.utils.CameraUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class UploadImageAdapterTest {

    private FeedBackActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        Backend.reset();
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        grid = activity.findViewById(R.id.gv_upload);
    }

    /** The camera, asked by a tap, hands back a photo. */
    private void takePhoto(View button) throws IOException {
        // The file must exist before the result comes back, because the result carries no data and
        // the app only has this path to read.
        try (FileOutputStream out = new FileOutputStream(CameraUtils.getImagePath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        button.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // -1 is Activity.RESULT_OK.
        shadowOf(activity).receiveResult(camera, -1, null);
        // Lets the looper redraw the grid before the children are counted.
        Backend.settle(50);
    }

    // up to three photos with an add cell; a photo opens the preview; deleting the last brings the camera prompt back
    @Test
    public void photosAddPreviewAndDelete() throws IOException {
        takePhoto(activity.findViewById(R.id.tv_camera));
        // One photo plus the add cell.
        assertEquals(2, grid.getChildCount());
        // The cell at index 1 is the add cell, so it has no delete button.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.tv_delete).getVisibility());
        // A tap on the add cell's preview starts the camera again.
        takePhoto(grid.getChildAt(1).findViewById(R.id.iv_preview));
        takePhoto(grid.getChildAt(2).findViewById(R.id.iv_preview));
        // Three photos leave no add cell, so the child count stays at 3.
        assertEquals(3, grid.getChildCount());
        // The third cell now holds a photo, so its delete button is visible.
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.tv_delete).getVisibility());

        grid.getChildAt(1).findViewById(R.id.iv_preview).performClick();
        assertEquals(UploadImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The same Bitmap instance must have been handed to the preview screen through
        // MyApplication.
        assertSame(grid.getAdapter().getItem(1), MyApplication.getBitmap());
        for (int i = 0; i < 3; i++) {
            // The first cell is deleted each time, so the remaining cells shift down until none is
            // left.
            grid.getChildAt(0).findViewById(R.id.tv_delete).performClick();
            Backend.settle(50);
        }
        // With no photos left, the grid is hidden and the camera prompt shows again.
        assertTrue(activity.findViewById(R.id.tv_camera).isShown());
        assertEquals(View.GONE, grid.getVisibility());
    }
}

/*
 * Tests the photo grid of the flash-buy form for a logged-in user. A tap on the add-photo button
 * opens a bottom sheet, and its first item starts the camera. photoArrives writes a small PNG at
 * CameraUtils' photo path and answers the pending IMAGE_CAPTURE intent with RESULT_OK and no data.
 * Each photo adds a cell before the add cell. Deleting every photo hides the grid and shows the
 * upload prompt again.
 */
package com.example.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.flash.FlashShopActivity;
import com.example.utils.CameraUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class UploadImageFragmentAdapterTest {

    private FlashShopActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        // The form is opened by a logged-in user.
        Backend.login("1");
        activity = Robolectric.buildActivity(FlashShopActivity.class).setup().get();
    }

    /** The camera, started for the flash-buy form, hands back a photo. */
    private void photoArrives() throws IOException {
        // This screen reads the photo path, not the image path used by the feedback screen.
        try (FileOutputStream out = new FileOutputStream(CameraUtils.getPhotoPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the intent started by the tap just before, so a call to this without such a tap
        // fails on the null.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The intent must be a camera capture request.
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(activity).receiveResult(camera, -1, null);
        Backend.settle(50);
    }

    // the photos of the flash-buy form; the add cell takes the next photo for the form's fragment
    @Test
    public void photosGoToTheForm() throws IOException {
        activity.findViewById(R.id.iv_add_photo).performClick();
        // The bottom sheet is the latest dialog, and its grid lists the sources. Item 0 is the one
        // that starts the camera.
        GridView sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        shadowOf(sheet).performItemClick(0);
        photoArrives();
        GridView grid = activity.findViewById(R.id.gv_upload);
        // One photo plus the add cell.
        assertEquals(2, grid.getChildCount());
        // The add cell at index 1 starts the camera for the next photo without going through the
        // sheet.
        grid.getChildAt(1).findViewById(R.id.iv_preview).performClick();
        photoArrives();
        // Two photos plus the add cell.
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Both deletes come before any settle, and index 0 is a photo each time.
        grid.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        Backend.settle(50);
        // With no photos left, the upload prompt shows again and the grid is hidden.
        assertTrue(activity.findViewById(R.id.tv_upload).isShown());
        assertEquals(View.GONE, grid.getVisibility());
    }
}

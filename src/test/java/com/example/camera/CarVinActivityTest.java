/*
 * Checks the photo confirmation screen, which loads the JPEG at temp_path into its preview, keeps
 * the photo in MyApplication's cache and on confirm starts the brand picker without a VIN. An OK
 * result from the picker is passed back to the caller, the screen finishes and the cache is
 * cleared.
 */
package com.example.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.car_manager.ChooseCarTypeActivity;
import com.example.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CarVinActivityTest {

    // the photo is shown and kept for the new car; confirming goes on to the brand picker
    @Test
    public void confirmsPhotoAndChoosesCar() throws Exception {
        Backend.reset();
        // The cache starts as null, so the later wait shows the screen set it and the final null
        // check shows it was cleared.
        MyApplication.setCache(null);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lj_mCamera.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×20 JPEG is written so the screen has an image it can decode into its
            // ImageView.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent().putExtra("temp_path", photo.getAbsolutePath());
        CarVinActivity activity = Robolectric.buildActivity(CarVinActivity.class, intent).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_preview)).getDrawable());
        // The cache is filled asynchronously after start, so the test waits for it before
        // confirming.
        Backend.waitFor(() -> MyApplication.getCache() != null);
        Backend.settle(300); // xUtils drops a tap within 300 ms of the one before
        activity.findViewById(R.id.btn_commit_vin).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseCarTypeActivity.class.getName(), choose.getComponent().getClassName());
        // A photo leaves the vin extra empty, unlike the typed path in WriteCarVinActivityTest,
        // which passes the VIN.
        assertNull(choose.getStringExtra("vin"));
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertNull(MyApplication.getCache());
    }
}

/*
 * Tests the image preview screen's two sources: a Bitmap held by MyApplication.setBitmap, or a
 * server path passed as the url extra. setUp clears the shared Bitmap, so a value left by another
 * test cannot decide which source the screen shows.
 */
package com.example.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class UploadImageActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        MyApplication.setBitmap(null);
    }

    // a picked photo is shown as it is; a server picture is fetched by its path
    @Test
    public void showsPhotoOrServerPicture() {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        MyApplication.setBitmap(photo);
        UploadImageActivity activity = Robolectric.buildActivity(UploadImageActivity.class).setup().get();
        // assertSame shows the very Bitmap object that was set is displayed.
        assertSame(photo, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_preview)).getDrawable()).getBitmap());

        // Clearing the Bitmap again makes the second launch fall back to its url.
        MyApplication.setBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadImageActivity.class).putExtra("url", "/img/cert.png");
        UploadImageActivity server = Robolectric.buildActivity(UploadImageActivity.class, intent).setup().get();
        ImageView view = server.findViewById(R.id.iv_preview);
        // The server picture loads asynchronously, so the test waits for a BitmapDrawable.
        Backend.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        // The width of 120 comes from the picture served for /img/cert.png, not from the 40 px
        // photo above.
        assertEquals(120, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}

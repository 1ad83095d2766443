/*
 * Runs BitmapFileTools against a folder under the app cache directory. A 30 x 20 PNG is saved,
 * then decoded at full size, halved by sample size, and read through the sampled decoder. Temp
 * image and audio files and raw bytes are then written, and the whole folder is deleted at the
 * end.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class BitmapFileToolsTest {

    @Test
    public void imagesAreSavedDecodedAndTempFilesMade() {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        String dir = new File(app.getCacheDir(), "img").getPath();
        BitmapFileTools.saveBitmap(dir, "a.png", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), "PNG");
        Bitmap read = BitmapFileTools.decodeFile(dir + "/a.png");
        assertEquals(30, read.getWidth());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        // inSampleSize 2 halves each side, so a width of 30 becomes 15.
        assertEquals(15, BitmapFileTools.decodeFile(dir + "/a.png", options).getWidth());
        // A missing file decodes to null rather than throwing.
        assertNull(BitmapFileTools.decodeFile(dir + "/none.png"));
        // A small image keeps its full height of 20 through decodeFileSampled.
        assertEquals(20, BitmapFileTools.decodeFileSampled(dir + "/a.png").getHeight());

        File image = BitmapFileTools.createImageFile(dir);
        assertTrue(image.getName().startsWith("image_") && image.getName().endsWith(".jpg"));
        assertTrue(BitmapFileTools.createAudioFile(dir).getName().startsWith("record_"));
        BitmapFileTools.writeBytes(dir, "b.bin", new byte[]{1, 2, 3});
        assertEquals(3, new File(dir, "b.bin").length());
        // getFileName returns the text after the last slash, or an empty string when the path ends
        // with a slash.
        assertEquals("b.jpg", BitmapFileTools.getFileName("a/b.jpg"));
        assertEquals("", BitmapFileTools.getFileName("a/"));
        // deleteFileSize reports the bytes removed, which exceed the 3 bytes of b.bin because the
        // PNG is there too, and it also removes the folder itself.
        assertTrue(BitmapFileTools.deleteFileSize(dir) > 3);
        assertTrue(!new File(dir).exists());
    }
}

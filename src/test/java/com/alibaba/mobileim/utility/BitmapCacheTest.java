/*
 * Checks the avatar cache BitmapCache and the named MemoryBitmapCache. Instances are reused per
 * argument, and entries survive until clearAll or the application's low-memory callback. The
 * default and tribe head images are built once, 64 pixels on a side.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class BitmapCacheTest {

    @Test
    public void cachesKeepBitmapsUntilClearedOrMemoryRunsLow() {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // getInstance with the same argument returns the same object.
        BitmapCache avatars = BitmapCache.getInstance(3);
        assertSame(avatars, BitmapCache.getInstance(3));
        avatars.putBitmap("cnhhupanbob", bitmap);
        // An empty key is accepted without error; only the named key is read back.
        avatars.putBitmap("", bitmap);
        assertSame(bitmap, avatars.getBitmap("cnhhupanbob"));
        // clearAll also empties instances fetched before it ran, not only ones fetched afterwards.
        BitmapCache.clearAll();
        assertNull(avatars.getBitmap("cnhhupanbob"));

        MemoryBitmapCache images = MemoryBitmapCache.getInstance(app, "images");
        images.putBitmap("http://img.example/1.png", bitmap);
        // A second put under an existing url does not replace the first bitmap.
        images.putBitmap("http://img.example/1.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertSame(bitmap, images.getBitmap("http://img.example/1.png"));
        BitmapCache.getInstance(1).putBitmap("cnhhupanamy", bitmap);
        // The low-memory callback on the application empties both kinds of cache, including a
        // BitmapCache instance other than the one cleared earlier.
        app.onLowMemory();
        assertNull(images.getBitmap("http://img.example/1.png"));
        assertNull(BitmapCache.getInstance(1).getBitmap("cnhhupanamy"));
    }

    @Test // the default heads are made once from the drawable, with a grey copy
    public void defaultHeadsAreCirclesWithAGreyCopy() {
        SysUtil.setApplication(RuntimeEnvironment.getApplication());
        // true gives the normal head and false gives a distinct grey copy; both are 64 wide.
        Bitmap head = BitmapCache.getInstance(2).getDefaultHeadImage(true);
        Bitmap grey = BitmapCache.getInstance(2).getDefaultHeadImage(false);
        assertEquals(64, head.getWidth());
        assertEquals(64, grey.getWidth());
        assertNotSame(head, grey);
        // The head is shared across instances: instance 1 returns the exact bitmap that instance 2
        // built.
        assertSame(head, BitmapCache.getInstance(1).getDefaultHeadImage(true));
        assertEquals(64, BitmapCache.getInstance(9).getTribeHeadImage(true).getHeight());
    }
}

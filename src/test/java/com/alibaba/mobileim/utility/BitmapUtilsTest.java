/*
 * Checks the BitmapUtils image helpers on a 40 x 20 red bitmap; each returns a new bitmap at the
 * requested size. Also checks processAndCacheBitmap, which runs a thumbnail through an optional
 * bubble-style advice and stores the result in a caller-supplied ImageLoader cache.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;

import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class BitmapUtilsTest {

    @Test
    public void bitmapsAreShapedIntoNewOnes() {
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Grayscale conversion keeps the width and returns a new bitmap, not the source.
        Bitmap grey = BitmapUtils.toGrayscale(red);
        assertEquals(40, grey.getWidth());
        assertNotSame(red, grey);
        // The second argument fixes the output size, so both rounded variants come out at 30
        // pixels whatever the shape of the 40 x 20 source.
        assertEquals(30, BitmapUtils.toRoundedBitmapWithRadius(red, 30, 10).getHeight());
        assertEquals(30, BitmapUtils.toRoundedBitmap(red, 30).getWidth());
        // toScaledRoundedBitmap takes its width of 50 from the second argument.
        assertEquals(50, BitmapUtils.toScaledRoundedBitmap(red, 50, 25, 4).getWidth());
        // the circle's side is twice the radius (cut before doubling)
        assertEquals(20, BitmapUtils.toCircleBitmapWithInset(red, 10.7f, -3).getWidth());
        // A null source yields null instead of an exception.
        assertNull(BitmapUtils.toRoundedBitmap(null, 10));
        // the corner radius follows the nearest area: 400 x 300 halves it, 700 x 525 keeps it
        assertEquals(4f, BitmapUtils.computeCornerRadius(400 * 300, 8), 0);
        assertEquals(8f, BitmapUtils.computeCornerRadius(700 * 525, 8), 0);
    }

    @Test // a bubble advice cuts thumbnails, cached under url + "r" / "l"
    public void processedThumbnailsAreCachedBySide() {
        // A plain map backs the ImageLoader cache so the test can read back the exact keys that
        // were used.
        final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        };
        final Bitmap cut = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Only the right-image hook is overridden; it returns a fixed 2 x 2 bitmap so the test can
        // tell that it was used.
        CustomChattingBubbleStyleAdvice advice = new CustomChattingBubbleStyleAdvice(null) {
            @Override
            public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
                return cut;
            }
        };
        Bitmap thumb = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // With the advice and the last flag true, the right-image hook's bitmap is returned and
        // cached under "u" plus "r".
        assertSame(cut, BitmapUtils.processAndCacheBitmap("u", thumb, false, 0, advice, imageCache, true));
        assertSame(cut, cache.get("ur"));
        // With no advice and the last flag false, the thumbnail is cached untouched under the bare
        // url.
        BitmapUtils.processAndCacheBitmap("v", thumb, false, 0, null, imageCache, false);
        assertSame(thumb, cache.get("v"));
        // true with 2 and no advice still returns a result 4 wide from the 4 x 4 thumbnail.
        assertEquals(4, BitmapUtils.processAndCacheBitmap("w", thumb, true, 2, null, imageCache, false).getWidth());
    }
}

/*
 * Produces derived bitmaps (grayscale, square, rounded-corner and circular crops) by drawing the
 * source onto a new ARGB_8888 canvas, resolves an image's rotation from EXIF data or the media
 * store, and prepares chat thumbnails for a shared image cache. Each masking helper follows the
 * same order: allocate the output, draw an opaque shape, switch the paint to SRC_IN, then draw the
 * source so only pixels inside the shape survive. processAndCacheBitmap ties the pieces together:
 * it picks between the area-scaled rounded corner from toScaledRoundedBitmap and a bubble-shaped
 * crop from a chat advice, then stores the result under a key that tells the two apart.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLogger;

import java.io.IOException;

public class BitmapUtils {

    /**
     * Returns a new bitmap of the same size drawn through a color matrix whose saturation is 0,
     * which removes all color; a null source or a failed allocation gives null.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        if (bmpOriginal == null) {
            return null;
        }

        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = null;
        try{
            bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bmpGrayscale == null)
                return bmpGrayscale;
        }catch (OutOfMemoryError e){
            return bmpGrayscale;
        }
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * The output is always pixels×pixels, and the whole source is scaled into it, so a non-square
     * source is stretched rather than cropped.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int pixels) {
        if (bitmap == null)
            return null;

        Bitmap output = null;
        try{
            output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        }catch (OutOfMemoryError e){
            return output;
        }
        Canvas canvas = new Canvas(output);

        canvas.drawColor(Color.TRANSPARENT);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Rect rect = new Rect(0, 0, pixels, pixels);
        final Rect rectbitmap = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        // With both radii 0 the mask is a plain square covering the whole output, so the result is
        // the scaled source with square corners.
        canvas.drawRoundRect(rectF, 0, 0, paint);

        // SRC_IN must be set after the mask is drawn and before the source; it keeps source pixels
        // only where the mask is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rectbitmap, rect, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return output;
    }

    /**
     * Same steps as toRoundedBitmap but the mask corners use radius r; this variant reads the
     * source's size without a null check first.
     */
    public static Bitmap toRoundedBitmapWithRadius(Bitmap bitmap, int pixels, float r) {
        Bitmap output = null;
        try{
            output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        }catch (OutOfMemoryError e){
            return output;
        }
        Canvas canvas = new Canvas(output);

        canvas.drawColor(Color.TRANSPARENT);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Rect rect = new Rect(0, 0, pixels, pixels);
        final Rect rectbitmap = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        canvas.drawRoundRect(rectF, r, r, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rectbitmap, rect, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return output;
    }

    /**
     * Two reference areas in pixels, 91,700 and 367,500, paired by index with scaleFactors;
     * computeCornerRadius picks the entry whose area is nearest the output's.
     */
    private static final int[] sizeThresholds = {350 * 262, 700 * 525};
    //圆角缩放系数，按面积最接近的阈值选取
    private static final float[] scaleFactors = {0.5f,1};
    /**
     * Unlike the square helpers, the output keeps the requested width and height, and the corner
     * radius r is first scaled by computeCornerRadius from the output area.
     */
    public static Bitmap toScaledRoundedBitmap(Bitmap bitmap, int width, int height, float r) {
        Bitmap output = null;
        try{
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }catch (OutOfMemoryError e){
            return output;
        }
        int pixels = width * height;
        float corner = computeCornerRadius(pixels, r);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.TRANSPARENT);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Rect rect = new Rect(0, 0, width, height);
        final Rect rectbitmap = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        canvas.drawRoundRect(rectF, corner, corner, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rectbitmap, rect, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return output;
    }


    /**
     * Circle crop with no inset; kept package-private and just forwards with inset 0.
     */
    static Bitmap toCircleBitmap(Bitmap bitmap, float radius){
        return toCircleBitmapWithInset(bitmap, radius, 0);
    }

    /**
     * 生成圆形图片,插边区域会被裁掉
     * @param bitmap 源图bmp
     * @param radius 圆半径
     * @param inset 插边尺寸
     * @return 返回生成的圆形图片的bmp
     */
    public static Bitmap toCircleBitmapWithInset(Bitmap bitmap, float radius, int inset) {
        // A null source gives null before any allocation.
        if (bitmap == null)
            return null;

        Bitmap tempBitmap = null;
        // The cast applies to radius before doubling, so radius 10.7 gives a 20×20 output while
        // the circle is still drawn with radius 10.7.
        int len = (int)radius*2;
        // A negative inset is treated as 0, so the source rectangle never grows past the bitmap's
        // edges.
        if(inset < 0){
            inset = 0;
        }
        try {
            tempBitmap = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(tempBitmap);

            canvas.drawColor(Color.TRANSPARENT);

            Rect rect = new Rect(0, 0, len, len);
            // The source rectangle trims inset pixels from every side; a 100×100 source with inset
            // 5 uses (5,5)-(95,95), which is then scaled into the len×len output.
            final Rect bitmapRect = new Rect(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            // The circle is centred at (radius, radius), so it touches the edges of the output
            // square and fills it.
            canvas.drawCircle(radius, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, bitmapRect, rect, paint);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            WxLogger.warn("IMImageUtils", "getCircleBitmap", e);
            tempBitmap = null;
        } catch (OutOfMemoryError e){
            WxLogger.warn("IMImageUtils", "getCircleBitmap", e);
            tempBitmap = null;
        }
        return tempBitmap;
    }

    /**
     * Returns the rotation in degrees; a non-empty path is read via EXIF and takes priority,
     * otherwise the media URI's orientation column is queried, and 0 is returned when neither
     * yields a value.
     */
    public static int getImageRotation(String imagePath, Context context,
                                       Uri mediaUri) {
        int rotation = 0;
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                ExifInterface exif = new ExifInterface(imagePath);

                // We only recognize a subset of orientation tag values
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)) {

                    // Only the three pure rotations map to degrees; normal, flipped and transposed
                    // orientations fall through to 0.
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;

                    default:
                        break;
                }
            } catch (IOException e) {
                // An unreadable file is logged and the method falls back to 0; the media URI is
                // not tried in this branch.
                e.printStackTrace();
            }
        }else if(context != null && mediaUri != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(mediaUri,
                        new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                        null, null, null);

                // Exactly one row is required; an empty or ambiguous query result gives 0.
                if (cursor != null && cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    return cursor.getInt(0);
                }

            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // The finally block closes the cursor even when the value is returned from inside
                // the try.
                if(cursor != null)
                    cursor.close();
            }
        }
        return rotation;
    }

    /**
     * Walks the view tree depth-first and clears the bitmap of every ImageView, so the views stop
     * referencing their images; vp must not be null.
     */
    public static void clearImageViews(ViewGroup vp){
        for (int i = 0; i < vp.getChildCount(); i++) {
            View view = vp.getChildAt(i);
            if(view instanceof ViewGroup){
                clearImageViews((ViewGroup)view);
            }else if(view instanceof ImageView){
                ((ImageView)view).setImageBitmap(null);
            }
        }
    }

    /**
     * Picks the threshold nearest in area and multiplies r by its factor; ties keep the earlier
     * index because the comparison is strict. Example: 200×150 = 30,000 is 61,700 from 91,700 and
     * 337,500 from 367,500, so r×0.5; 600×450 = 270,000 is nearer 367,500 (97,500 vs 178,300), so
     * r×1.
     */
    public static float computeCornerRadius(int pixels, float r) {
        int index = 0;
        int minCalculate = Math.abs(pixels - sizeThresholds[0]);
        for (int i = 1; i < sizeThresholds.length; i++) {
            if (Math.abs(pixels - sizeThresholds[i]) < minCalculate) {
                minCalculate = Math.abs(pixels - sizeThresholds[i]);
                index = i;
            }
        }
        float factor = scaleFactors[index];
        return r * factor;
    }

    /**
     * Returns the bitmap it cached. With leftRightTheSame and a positive radius, both sides get
     * the same rounded thumbnail under finalUrl; otherwise a bubble advice, when present, crops
     * the side's shape and the result is cached under finalUrl plus a side suffix, and without one
     * the source is cached under finalUrl.
     */
    public static Bitmap processAndCacheBitmap(String finalUrl, Bitmap newBmp, boolean leftRightTheSame,
                                               float thumbnailCornerRadius, BaseAdvice aopBaseAdvice, ImageLoader.ImageCache imageCache, boolean isRight){
        Bitmap bitmap = newBmp;
        // This path reads newBmp's width and height, so newBmp must not be null here.
        if (leftRightTheSame && thumbnailCornerRadius > 0) {
            long sTime = System.currentTimeMillis();
            bitmap = BitmapUtils.toScaledRoundedBitmap(newBmp,
                    newBmp.getWidth(), newBmp.getHeight(),
                    thumbnailCornerRadius);
            WxLogger.debug("IMImageUtils@OriginalPic", "[缩略图]裁减出圆角的Time Cost："
                    + (System.currentTimeMillis() - sTime) + "ms");
            imageCache.putBitmap(finalUrl, bitmap);
            if (IMChannel.DEBUG)
                WxLogger
                        .debug("IMImageUtils@OriginalPic",
                                "cache [leftRightTheSame] thumbnail pic! url= "
                                        + finalUrl);
        } else {
            long sTime = System.currentTimeMillis();
            boolean addResultTag = false;//添加标识位
            if (isRight) {
                if(aopBaseAdvice instanceof CustomChattingBubbleStyleAdvice){
                    long sTime1 = System.currentTimeMillis();
                    bitmap = ((CustomChattingBubbleStyleAdvice) aopBaseAdvice).processBitmapOfRightImageMsg(newBmp);
                    WxLogger.debug("IMImageUtils@OriginalPic", "[缩略图]切割出[右]气泡的Time Cost："
                            + (System.currentTimeMillis() - sTime1) + "ms");
                    addResultTag = true;
                }
                //切割后的图片在图片路径后面加一个标识r
                if (addResultTag) imageCache.putBitmap(new StringBuilder(finalUrl).append("r").toString(), bitmap);
                else
                    imageCache.putBitmap(finalUrl, bitmap); //未切割,缓存源图
                if (IMChannel.DEBUG)
                    WxLogger
                            .debug("IMImageUtils@OriginalPic",
                                    "cache [right] thumbnail pic! url= "
                                            + finalUrl);
            } else {
                if(aopBaseAdvice instanceof CustomChattingBubbleStyleAdvice){
                    long sTime1 = System.currentTimeMillis();
                    bitmap = ((CustomChattingBubbleStyleAdvice) aopBaseAdvice).processBitmapOfLeftImageMsg(newBmp);
                    WxLogger.debug("IMImageUtils@OriginalPic", "[缩略图]切割出[左]气泡的Time Cost："
                            + (System.currentTimeMillis() - sTime1) + "ms");
                    addResultTag = true;
                }
                // Left messages mirror the right branch with an "l" suffix, so left and right
                // crops of one URL are separate cache entries.
                if (addResultTag)
                    imageCache.putBitmap(new StringBuilder(finalUrl).append("l").toString(), bitmap);
                else
                    imageCache.putBitmap(finalUrl, bitmap); //未切割,缓存源图
                if (IMChannel.DEBUG)
                    WxLogger
                            .debug("IMImageUtils@OriginalPic",
                                    "cache [left] thumbnail pic! url= "
                                            + finalUrl);
            }
            WxLogger.debug("IMImageUtils", "处理Bitmap的Time Cost："
                    + (System.currentTimeMillis() - sTime) + "ms");
        }
        return bitmap;
    }
}

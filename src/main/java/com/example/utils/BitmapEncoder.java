/*
 * Compresses a bitmap to JPEG at quality 80 in memory and returns the bytes as one Base64 string;
 * encodeBitmap is the same call under another name.
 */
package com.example.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转为Base64文本（JPEG），用于上传
 */
public class BitmapEncoder {

    /** NO_WRAP：结果不含换行，Base64字母表本身也不含逗号 **/
    public static String encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String encodeBitmap(Bitmap bitmap) {
        return encode(bitmap);
    }
}

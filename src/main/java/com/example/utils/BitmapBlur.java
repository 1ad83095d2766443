/*
 * Blurs a bitmap by shrinking it, then running two rounds of a horizontal and a vertical box blur
 * over its pixel array. It returns the small mutable ARGB_8888 bitmap, not one scaled back to the
 * source size.
 */
package com.example.utils;

import android.graphics.Bitmap;

/**
 * 缩小后模糊，用作背景图
 */
public class BitmapBlur {

    /**
     * @param scale  缩小倍数
     * @param radius 模糊半径（像素，按缩小后的图计算）
     */
    public static Bitmap blurDownscaled(Bitmap source, int scale, int radius) {
        // Integer division with a floor of 1. For example, a 1080 by 1920 source with scale 8
        // becomes 135 by 240, while a scale of 0 throws ArithmeticException.
        int width = Math.max(1, source.getWidth() / scale);
        int height = Math.max(1, source.getHeight() / scale);
        // copy gives a mutable ARGB_8888 bitmap, so setPixels can write into it.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // 横竖各做两遍均值模糊，近似高斯模糊
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Each row or column is copied first, so the averages read unblurred values rather than
        // ones already written in this pass.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so count varies. With radius 2, index 0
                // averages indices 0 to 2 (count 3), while an inner index averages 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would give a
                    // negative value for alpha above 127.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                // Integer division truncates each channel before the channels are packed back into
                // one ARGB int.
                pixels[horizontal ? l * width + i : i * width + l] =
                        (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}

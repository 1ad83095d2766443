/*
 * Decodes images from a local path, an http(s) address or a content Uri into bitmaps. Each source
 * is read for its bounds first and then decoded with a power-of-two sample chosen by sampleSize.
 * Network and Uri sources are read fully into a byte array by readAll, so the same bytes can be
 * decoded twice; local files are decoded twice from the path. Read failures print the stack trace
 * and return null. rotateBitmap returns a new rotated copy.
 */
package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.example.global.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片解码：按尺寸缩小后读入，避免大图占满内存
 */
public class BitmapUtils {

    /** 解码后的长边不小于此值的前提下尽量缩小 **/
    private static final int MAX_SIDE = 1024;

    /** 本地路径，或以http(s)://开头的完整地址（网络读取，须在子线程调用） **/
    public static Bitmap decodeBitmap(String path) {
        // Only these exact lowercase prefixes go to the network; everything else is passed to
        // getBitmap as a file path, and path must not be null.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try {
                return decodeBytes(download(path));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return getBitmap(path);
    }

    /** 按路径解码本地图片 **/
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels; an unreadable
        // file leaves them at -1, so sampleSize returns 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String path) {
        return getBitmap(path);
    }

    /** 按Uri解码（如裁剪输出的file://地址） **/
    public static Bitmap loadBitmap(Uri uri) {
        try {
            return decodeBytes(readAll(MyApplication.sContext.getContentResolver().openInputStream(uri)));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decode(Uri uri) {
        return loadBitmap(uri);
    }

    /** 旋转degrees度 **/
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decodeBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int sample = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Doubles the sample while the halved side still reaches MAX_SIDE: a 4000-pixel side gives
        // 2 (4000/4=1000 < 1024 stops the loop), so it decodes at about 2000, while a 1500 side
        // stays at 1.
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect timeout 5 s and read timeout 10 s; a timeout surfaces as an IOException, so
        // decodeBitmap returns null.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // A null stream becomes an IOException so callers take their single failure path.
        if (in == null) {
            throw new IOException("no stream");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

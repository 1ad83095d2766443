/*
 * Stand-in for com.alibaba.android.volley.toolbox.ImageLoader (the OpenIM SDK's Volley build, not
 * served by any registry): loads images by URL through a memory cache. An image missing from the
 * cache is fetched over HTTP on the queue's thread, decoded, cached and handed over on the main
 * thread.
 */
package com.alibaba.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.volley.RequestQueue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载。
 */
public class ImageLoader {

    /** The memory cache the loader reads and fills. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /** Hears, on the main thread, how a fetch of an image ended. */
    public interface ImageListener {
        void onResponse(Bitmap bitmap);

        void onErrorResponse();
    }

    private final RequestQueue queue;
    private final ImageCache cache;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private int batchedResponseDelay = 100;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /** How long (ms) responses are held to be delivered together. */
    public void setBatchedResponseDelay(int delay) {
        batchedResponseDelay = delay;
    }

    /** The cached image of the URL, or null. */
    public Bitmap getCachedBitmap(String url) {
        return url == null ? null : cache.getBitmap(url);
    }

    /**
     * The cached image of the URL; else null, and the image is fetched, decoded, cached and handed
     * to the listener on the main thread (a failed fetch or decode as an error).
     */
    public Bitmap get(final String url, final ImageListener listener) {
        Bitmap cached = getCachedBitmap(url);
        if (cached != null) {
            return cached;
        }
        queue.add(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                delivery.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            listener.onErrorResponse();
                        } else {
                            cache.putBitmap(url, bitmap);
                            listener.onResponse(bitmap);
                        }
                    }
                }, batchedResponseDelay);
            }
        });
        return null;
    }

    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}

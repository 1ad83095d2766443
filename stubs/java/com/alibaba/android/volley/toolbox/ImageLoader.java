/*
 * Stand-in for com.alibaba.android.volley.toolbox.ImageLoader (the OpenIM SDK's Volley build, not
 * served by any registry): loads images by URL through a memory cache. This stand-in fetches
 * nothing: an image is what the cache holds for its URL.
 */
package com.alibaba.android.volley.toolbox;

import android.graphics.Bitmap;

import com.alibaba.android.volley.RequestQueue;

/**
 * 图片加载。
 */
public class ImageLoader {

    /** The memory cache the loader reads and fills. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    private final RequestQueue queue;
    private final ImageCache cache;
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
}

/*
 * Keeps decoded bitmaps in a process-wide LRU memory cache that serves as the image loader's
 * cache, sized by bytes and cleared when the memory manager reports low memory. Every key passes
 * through UrlKeys.toKey on both put and get, so equal URLs map to the same entry. The single
 * instance is created on the first getInstance call and registers itself with MemoryManager at
 * that time.
 */
package com.alibaba.mobileim.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.channel.util.UrlKeys;
import com.alibaba.mobileim.channel.util.WxLogger;

public class MemoryBitmapCache implements ImageLoader.ImageCache, MemoryManager.MemoryManagerListener{
    private LruCache<String, Bitmap> cache = null;
    private static MemoryBitmapCache instance;
    /**
     * One twelfth of the maximum heap in bytes, matching sizeOf's byte counts; a 192 MB heap gives
     * 16 MB.
     */
    private static final int CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 12);

    /**
     * The dir argument is not used by CacheConfig, and only the first call builds the instance, so
     * later arguments have no effect.
     */
    public static MemoryBitmapCache getInstance(Context context, String dir){
        CacheConfig cacheConfig = new CacheConfig(dir);
        return getInstance(context, cacheConfig);
    }
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized MemoryBitmapCache getInstance(Context context, CacheConfig cacheConfig) {
        if (instance == null) {
            instance = new MemoryBitmapCache(context, cacheConfig);
        }
        return instance;
    }

    private static class CacheConfig{
        public int cacheSize = CACHE_SIZE;
        public boolean enabled = true;

        private CacheConfig(String dir){

        }
    }

    public MemoryBitmapCache(Context context, CacheConfig cacheConfig) {
        init(context, cacheConfig);
    }

    private void init(Context context, CacheConfig cacheConfig) {
        if (cacheConfig.enabled) {
            // The cache exists only when the config is enabled; otherwise cache stays null and
            // puts and gets are skipped.
            cache = new LruCache<String, Bitmap>(cacheConfig.cacheSize) {

                @Override
                @SuppressLint("NewApi")
                protected int sizeOf(String key, Bitmap value) {
                    // getByteCount is used from API 12 on; older versions compute the same byte
                    // count as row bytes times height.
                    if (Build.VERSION.SDK_INT < 12) {
                        return value.getRowBytes() * value.getHeight();
                    } else {
                        return value.getByteCount();
                    }
                }
            };
        }
        // Registration lets MemoryManager query the cache's size through onGetMemory and clear it
        // through onLowMemory.
        MemoryManager.getInstance().registerListener("WxImageCache", this);
    }

    /**
     * Looks the key up in the memory cache.
     */
    public Bitmap getFromMemory(String data) {
        if (cache != null) {
            Bitmap bitmap = cache.get(data);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }


    @Override
    public Bitmap getBitmap(String url) {
        Bitmap result = null;
        // The URL is converted with the same key function as putBitmap, so a lookup finds what was
        // stored for that URL.
        result = getFromMemory(UrlKeys.toKey(url));
        if (result == null) {
            WxLogger.debug("test1", "bitmap memory cache not hit");
        }
        return result;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        url = UrlKeys.toKey(url);
        // An entry already present is not replaced, so the first bitmap stored for a key stays
        // until evicted.
        if (url != null && bitmap != null && cache != null && cache.get(url) == null) {
            cache.put(url, bitmap);
        }
    }

    @Override
    public synchronized int onGetMemory() {
        // Returns the total of sizeOf over all entries, in bytes, not the number of entries.
        return cache.size();
    }

    @Override
    public synchronized void onLowMemory() {
        // Drops every entry to free memory; later lookups miss until bitmaps are cached again.
        cache.evictAll();
    }

}

/*
 * Keeps per-type LRU memory caches of avatar bitmaps keyed by id strings, plus process-wide
 * default avatars for users, tribes and rooms that are built on first use. getInstance creates
 * each type's cache on demand, sizes it as a fraction of the VM's maximum heap and registers it
 * with MemoryManager, which can then read its size and flush it through the listener callbacks.
 * clearAll and release act on every cache created so far. The default avatars are static and
 * shared by all instances; each is built once under a common lock by decoding a drawable, shaping
 * it and, for users and tribes, deriving a grayscale copy.
 */
package com.alibaba.mobileim.utility;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.mobileim.AppContextHolder;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectHeadImage;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.sdk.android.AliwxResources;

/**
 * Bitmap缓存管理类，用于头像缓存
 *
 */
public class BitmapCache extends AspectHeadImage implements MemoryManager.MemoryManagerListener {
    /**
     * Types 1 to 4 each have their own slot; every other type shares defaultSharedCache.
     */
    private static BitmapCache sharedCache1;
    private static BitmapCache sharedCache2;
    private static BitmapCache sharedCache4;
    private static BitmapCache sharedCache3;
    private static BitmapCache defaultSharedCache;
    /**
     * Volatile so that the unsynchronized null checks in the getters see images published inside
     * the synchronized(lock) blocks.
     */
    private volatile static Bitmap defaultHeadImage;
    private volatile static Bitmap defaultHeadImageRound;
    private volatile static Bitmap tribeHeadImage;
    private volatile static Bitmap tribeHeadImageRound;
    private volatile static Bitmap roomHeadImage;
    /**
     * One monitor shared by the three default-image getters, so at most one of them decodes at a
     * time.
     */
    private static final Object lock = new Object();
    private BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this);
    private BaseAdvice uiAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);

    /**
     * Capacity is counted in bytes, because sizeOf returns each bitmap's byte size instead of
     * LruCache's default count of 1.
     */
    private LruCache<String, Bitmap> memoryCache;
    private int cacheId;

    private BitmapCache(int maxSize, int cacheId) {
        memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bitmap.getByteCount exists only from API 12. Before that, rowBytes times height
                // gives the same figure; a 100x100 ARGB_8888 bitmap is 400 x 100 = 40,000 bytes.
                if (Build.VERSION.SDK_INT < 12) {
                    return value.getRowBytes() * value.getHeight();
                } else {
                    return value.getByteCount();
                }
            }
        };

        // The registration name includes the type, e.g. "BitmapCache3", so MemoryManager tracks
        // each cache separately.
        MemoryManager.getInstance().register("BitmapCache" + cacheId, this);
        this.cacheId = cacheId;

    }

    /**
     * Types 3 and 4 get 1/16 of maxMemory and all others get 1/32; with a 256 MB heap that is 16
     * MB or 8 MB. Any type outside 1 to 4 returns the shared default cache, whose id comes from
     * whichever type first created it. For example, getInstance(7) followed by getInstance(9)
     * returns the same cache, registered as "BitmapCache7".
     */
    public static synchronized BitmapCache getInstance(int type) {
        BitmapCache sharedCache;
        switch (type) {

            case 1:
                if (sharedCache1 == null) {
                    int maxSize = (int) (Runtime.getRuntime().maxMemory() / 32);
                    sharedCache1 = new BitmapCache(maxSize, type);
                }
                sharedCache = sharedCache1;
                break;
            case 2:
                if (sharedCache2 == null) {
                    int maxSize = (int) (Runtime.getRuntime().maxMemory() / 32);
                    sharedCache2 = new BitmapCache(maxSize, type);
                }
                sharedCache = sharedCache2;
                break;
            case 3:
                if (sharedCache3 == null) {
                    int maxSize = (int) (Runtime.getRuntime().maxMemory() / 16);
                    sharedCache3 = new BitmapCache(maxSize, type);
                }
                sharedCache = sharedCache3;

                break;

            case 4:
                if (sharedCache4 == null) {
                    int maxSize = (int) (Runtime.getRuntime().maxMemory() / 16);
                    sharedCache4 = new BitmapCache(maxSize, type);
                }
                sharedCache = sharedCache4;

                break;

            default:
                if (defaultSharedCache == null) {
                    int maxSize = (int) (Runtime.getRuntime().maxMemory() / 32);
                    defaultSharedCache = new BitmapCache(maxSize, type);
                }
                sharedCache = defaultSharedCache;
                break;
        }
        return sharedCache;

    }

    public static synchronized void clearAll() {

        if (sharedCache1 != null) {
            sharedCache1.clearCache();
        }
        if (sharedCache2 != null) {
            sharedCache2.clearCache();
        }
        if (sharedCache3 != null) {
            sharedCache3.clearCache();
        }
        if (defaultSharedCache != null) {
            defaultSharedCache.clearCache();
        }
        if (sharedCache4 != null) {
            sharedCache4.clearCache();
        }
    }

    /**
     * Empty ids and null bitmaps are dropped silently, since LruCache throws NullPointerException
     * for a null key or value. A new bitmap under an existing id replaces the old entry.
     */
    public synchronized void putBitmap(String taobaoId, Bitmap bitmap) {
        if (!TextUtils.isEmpty(taobaoId) && bitmap != null) {
            memoryCache.put(taobaoId, bitmap);
        }
    }

    /**
     * Returns null for an empty id or a miss. A hit also marks the entry as most recently used.
     */
    public synchronized Bitmap getBitmap(String taobaoId) {
        if (!TextUtils.isEmpty(taobaoId)) {
            return memoryCache.get(taobaoId);
        }
        return null;
    }

    private synchronized void clearCache() {
        memoryCache.evictAll();
    }


    /**
     * Passing true returns the shaped avatar; false returns the grayscale copy derived from it.
     * Both fields are checked before locking and again inside the lock. If decoding fails, both
     * stay null, null is returned, and the next call tries again.
     */
    public Bitmap getDefaultHeadImage(boolean round) {
        if (defaultHeadImage == null || defaultHeadImageRound == null) {
            synchronized (lock) {
                if (defaultHeadImage == null) {
                    Bitmap tempBitmap;
                    int resId = getDefaultHeadImageResId();
                    // A resource id of 0 falls back to the bundled default drawable.
                    if(resId == 0){
                        tempBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                                AliwxResources.drawable.aliwx_head_default);
                    }else {
                        tempBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                                resId);
                    }
                    if (tempBitmap != null) {
                        // Chooses a rounded rectangle with getRoundRectRadius(), or otherwise a
                        // circle whose radius is half the width.
                        if (isNeedRoundRectHead()) {
                            defaultHeadImage = BitmapUtils.toRoundedBitmapWithRadius(tempBitmap, tempBitmap.getWidth() / 2, getRoundRectRadius());
                        } else {
                            defaultHeadImage = BitmapUtils.toCircleBitmap(tempBitmap, tempBitmap.getWidth() / 2);
                        }
                        // The decoded source is recycled once the shaped image has been produced
                        // from it.
                        tempBitmap.recycle();
                    }
                }
                // The grayscale copy is made from the shaped image, so it is built only after that
                // image exists.
                if (defaultHeadImageRound == null && defaultHeadImage != null) {
                    defaultHeadImageRound = BitmapUtils.toGrayscale(defaultHeadImage);
                }

            }
        }
        return round ? defaultHeadImage : defaultHeadImageRound;
    }

    /**
     * Uses the same double-checked pattern as getDefaultHeadImage for the tribe drawable, with no
     * resource-id override.
     */
    public Bitmap getTribeHeadImage(boolean round) {
        if (tribeHeadImage == null || tribeHeadImageRound == null) {
            synchronized (lock) {
                if (tribeHeadImage == null) {
                    Bitmap tempBitmap = BitmapFactory.decodeResource(AppContextHolder
                            .getContext().getResources(), AliwxResources.drawable.aliwx_tribe_head_default);
                    if (tempBitmap != null) {
                        if (isNeedRoundRectHead()) {
                            tribeHeadImage = BitmapUtils.toRoundedBitmapWithRadius(tempBitmap, tempBitmap.getWidth() / 2, getRoundRectRadius());
                        } else {
                            tribeHeadImage = BitmapUtils.toCircleBitmap(tempBitmap, tempBitmap.getWidth() / 2);
                        }
                        tempBitmap.recycle();
                    }
                }

                if (tribeHeadImageRound == null && tribeHeadImage != null) {
                    tribeHeadImageRound = BitmapUtils.toGrayscale(tribeHeadImage);
                }

            }
        }
        return round ? tribeHeadImage : tribeHeadImageRound;
    }
    /**
     * Rooms keep one variant only: the shaped image, with no grayscale copy.
     */
    public Bitmap getRoomHeadImage(){
        if (roomHeadImage == null) {
            synchronized (lock) {
                if (roomHeadImage == null) {
                    Bitmap tempBitmap = BitmapFactory.decodeResource(AppContextHolder
                            .getContext().getResources(), AliwxResources.drawable.aliwx_room_head_default);
                    if (tempBitmap != null) {
                        if (isNeedRoundRectHead()) {
                            roomHeadImage = BitmapUtils.toRoundedBitmapWithRadius(tempBitmap, tempBitmap.getWidth() / 2, getRoundRectRadius());
                        } else {
                            roomHeadImage = BitmapUtils.toCircleBitmap(tempBitmap, tempBitmap.getWidth() / 2);
                        }
                        tempBitmap.recycle();
                    }
                }
            }
        }
        return roomHeadImage;
    }
    /**
     * Reports this cache's current total in bytes, as measured by sizeOf.
     */
    @Override
    public synchronized int onGetMemory() {
        if (memoryCache != null) {
            return memoryCache.size();
        }
        return 0;
    }

    /**
     * Drops every entry in this cache; the static default avatars are kept.
     */
    @Override
    public synchronized void onLowMemory() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    /**
     * Clears each cache and then nulls its slot, so later getInstance calls construct and register
     * new instances. Callers still holding an old instance keep an empty cache.
     */
    public static synchronized void release() {
        BitmapCache.clearAll();
        sharedCache1 = null;
        sharedCache2 = null;
        sharedCache3 = null;
        defaultSharedCache = null;
        sharedCache4 = null;
    }

}

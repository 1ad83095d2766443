/*
 * Stand-in for com.alibaba.mobileim.utility.MemoryManager of the Alibaba OpenIM SDK (not served by
 * any registry): the SDK's memory caches by name, emptied when the system runs low on memory (it
 * listens to the application's memory callbacks).
 */
package com.alibaba.mobileim.utility;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.alibaba.mobileim.YWAPI;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存管理。
 */
public class MemoryManager implements ComponentCallbacks2 {

    /** A memory cache. */
    public interface MemoryManagerListener {
        /** Bytes held. */
        int onGetMemory();

        /** Let go of what is held. */
        void onLowMemory();
    }

    private static MemoryManager instance;

    private final Map<String, MemoryManagerListener> listeners = new LinkedHashMap<String, MemoryManagerListener>();

    /** The application whose memory callbacks reach the caches. */
    private static Application application;

    public static synchronized MemoryManager getInstance() {
        if (instance == null) {
            instance = new MemoryManager();
        }
        if (YWAPI.getApplication() != null && YWAPI.getApplication() != application) {
            application = YWAPI.getApplication();
            application.registerComponentCallbacks(instance);
        }
        return instance;
    }

    /** Adds (or replaces) the cache of the name. */
    public synchronized void register(String name, MemoryManagerListener listener) {
        listeners.put(name, listener);
    }

    public void registerListener(String name, MemoryManagerListener listener) {
        register(name, listener);
    }

    /** Bytes held by all caches. */
    public synchronized int getMemory() {
        int total = 0;
        for (MemoryManagerListener listener : listeners.values()) {
            total += listener.onGetMemory();
        }
        return total;
    }

    @Override
    public synchronized void onLowMemory() {
        for (MemoryManagerListener listener : listeners.values()) {
            listener.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            onLowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}

/*
 * Stand-in for com.alibaba.mobileim.utility.IMLRUMap of the Alibaba OpenIM SDK (not served by any
 * registry): a map that keeps at most maxSize entries, dropping the least recently used.
 */
package com.alibaba.mobileim.utility;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU缓存。
 */
public class IMLRUMap<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public IMLRUMap(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}

/*
 * Wraps androidx LruCache and forwards every entry removal to an optional listener that can be set
 * at any time. Because LruCache's default sizeOf is 1, maxSize counts entries.
 */
package com.ss.android.adpreload;

import android.content.Context;

import androidx.collection.LruCache;

/**
 * LRU memory cache with an optional listener for removed entries.
 */
class LruMemoryCache<K, V> {

    private LruCache<K, V> cache;
    private EntryRemovedListener<K, V> listener;

    public LruMemoryCache(Context context, int maxSize) {
        cache = new LruCache<K, V>(maxSize) {
            @Override
            protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
                // The listener is read at removal time, so setListener works after construction.
                // evicted is true for LRU evictions and false for replacements or explicit
                // removals.
                if (listener != null) {
                    listener.onEntryRemoved(evicted, key, oldValue, newValue);
                }
            }
        };
    }

    public V get(K key) {
        // Returns null for a null key instead of passing it to LruCache, which rejects null keys.
        if (key == null) {
            return null;
        }
        return cache.get(key);
    }

    public void put(K key, V val) {
        cache.put(key, val);
    }

    /**
     * Checks a copy of the map, so unlike get it does not move the entry to most-recently-used.
     */
    public boolean containsKey4(K key) {
        return cache.snapshot().containsKey(key);
    }

    public void evictAll() {
        cache.evictAll();
    }

    public void setListener(EntryRemovedListener<K, V> listener) {
        this.listener = listener;
    }

    public interface EntryRemovedListener<K, V> {

        void onEntryRemoved(boolean evicted, K key, V oldValue, V newValue);

    }
}

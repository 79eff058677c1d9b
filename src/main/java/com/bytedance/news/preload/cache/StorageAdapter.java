/*
 * Adapts a CacheStorage to the storage manager's StorageModule interface and reports the cache's
 * size as occupied, clearable and total alike. The per-path variants return null when no directory
 * path is known; otherwise they return a one-entry map from that path to the same size.
 */
package com.bytedance.news.preload.cache;

import android.text.TextUtils;

import com.bytedance.services.storagemanager.api.StorageModule;

import java.util.HashMap;
import java.util.Map;

class StorageAdapter implements StorageModule {
    private CacheStorage cache;
    private String path;

    StorageAdapter(CacheStorage cache, String path) {
        this.cache = cache;
        this.path = path;
    }

    @Override
    public long getOccupiedSize() {
        return cache.getSize();
    }

    @Override
    public Map<String, Long> getOccupiedSizeAndPath() {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Map<String, Long> result = new HashMap<>();
        result.put(path, cache.getSize());
        return result;
    }

    @Override
    public long getCouldClearedSize() {
        return cache.getSize();
    }

    @Override
    public Map<String, Long> getCouldClearedSizeAndPath() {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Map<String, Long> result = new HashMap<>();
        result.put(path, cache.getSize());
        return result;
    }

    @Override
    public long getTotalSize() {
        return cache.getSize();
    }

    /**
     * Same string as the manager's log tag.
     */
    @Override
    public String getModuleName() {
        return "TTPreload";
    }
}

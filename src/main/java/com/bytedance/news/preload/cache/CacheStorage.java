/*
 * Defines the key-value store that the preload cache reads and writes entries through. CacheJob
 * replaces an entry by removing it and then putting the new one, and readers close the entries
 * that getEntry returns.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheKey2;

public interface CacheStorage {

    /**
     * 返回缓存entry
     */
    CacheEntry getEntry(CacheKey2 key);


    /**
     * 清除缓存entry
     */
    void removeEntry(CacheKey2 key);

    /**
     * 存放缓存entry
     */
    void putEntry(CacheKey2 key, CacheEntry entry);

    /**
     * 清空所有缓存
     */
    void clear();

    /**
     * 获取当前缓存大小
     */
    long getSize();
}

package com.bytedance.news.preload.cache;

/**
 * How a cache read ended: found, nothing stored, or stored but expired.
 */
public enum CacheState {
    CACHE_GET,
    CACHE_NONE,
    CACHE_EXPIRED
}

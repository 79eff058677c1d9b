package com.bytedance.news.preload.cache.api;

import com.bytedance.news.preload.cache.CacheResult;

import java.util.List;

/**
 * The cached template data a page reads, keyed by template id, tag and host.
 */
public interface ResourceInterceptor {
    String getCachedString(String key, String tag, String host);

    CacheResult getCachedResult(String key, String tag, String host);

    void putCache(String templateId, List<String> tags, String host, CacheDeleteCallback callback);

    /**
     * Drops a template's cached fields: those of the given tags (all tags when none are given),
     * only the named field when cacheKey is set.
     */
    void deleteCache(String templateId, List<String> scope, String cacheKey, CacheDeleteCallback callback);
}

package com.bytedance.news.preload.cache.api;

/**
 * Told how a request to delete or store cached template data ended.
 */
public interface CacheDeleteCallback {
    void onSuccess(String s);

    void onFailure(String s);
}

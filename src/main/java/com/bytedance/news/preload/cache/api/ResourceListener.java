package com.bytedance.news.preload.cache.api;

/**
 * Decides from the cached body (null when nothing is cached) whether a template request is fetched.
 */
public interface ResourceListener {
    boolean filter(String body);
}

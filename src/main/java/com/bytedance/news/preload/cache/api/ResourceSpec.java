package com.bytedance.news.preload.cache.api;

import java.util.Map;

import okio.Source;

/**
 * A cached resource as the web view is handed it: its key, body, mime type, encoding and headers.
 */
public interface ResourceSpec {
    CacheKey2 getKey();

    Source getSource();

    String getMimeType();

    String getEncoding();

    Map<String, String> getHeaders();
}

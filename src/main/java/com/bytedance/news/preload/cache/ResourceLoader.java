package com.bytedance.news.preload.cache;

import java.io.IOException;

/**
 * Fetches a request's resource; the entry it returns carries the response headers and body.
 */
public interface ResourceLoader {
    CacheEntry load(CacheRequest request, String userAgent) throws IOException;
}

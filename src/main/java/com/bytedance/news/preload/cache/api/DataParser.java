package com.bytedance.news.preload.cache.api;

import android.webkit.WebResourceResponse;

/**
 * Splits a fetched template response into the tag and the named fields that are cached one by one.
 */
public interface DataParser {
    ParsedResult parse(WebResourceResponse response);
}

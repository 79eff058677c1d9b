package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheKey2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.Source;

/**
 * One stored response: its headers (kept as JSON, with the fetch time and lifetime that the
 * expiry checks read), its body and the key it is stored under.
 */
public class CacheEntry implements Closeable {
    private String headersJson;
    private Map<String, String> headers;
    private final Source body;
    private final CacheKey2 key;
    private final String meta;

    public CacheEntry(String headersJson, Source body, CacheKey2 key, String meta) {
        this.headersJson = headersJson;
        this.body = body;
        this.key = key;
        this.meta = meta;
    }

    public Map<String, String> getHeaders() {
        if (headers == null) {
            Map<String, String> parsed = headersJson == null ? null
                    : new Gson().<Map<String, String>>fromJson(headersJson, new TypeToken<Map<String, String>>() {
                    }.getType());
            headers = parsed == null ? new HashMap<String, String>() : parsed;
        }
        return headers;
    }

    public String getHeadersJson() {
        return headersJson;
    }

    public void setHeadersJson(String headersJson) {
        this.headersJson = headersJson;
        this.headers = null;
    }

    public Source getBody() {
        return body;
    }

    public CacheKey2 getKey() {
        return key;
    }

    public String getMeta() {
        return meta;
    }

    @Override
    public void close() {
        if (body == null) {
            return;
        }
        try {
            body.close();
        } catch (IOException ignored) {
        }
    }
}

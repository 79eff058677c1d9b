/*
 * Holds one cached response: its headers as a JSON string, its body as an okio Source, and its
 * key. The headers are parsed into a map on the first getHeaders call, and that map is kept until
 * setHeadersJson replaces the JSON. Mime type and encoding both come from the Content-Type header
 * found in that map. getBody and getSource return the same Source, so reading through one consumes
 * it for the other.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheKey2;
import com.bytedance.news.preload.cache.api.ResourceSpec;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okio.Source;

/**
 * One stored response: its headers (kept as JSON, with the fetch time and lifetime that the
 * expiry checks read), its body and the key it is stored under.
 */
public class CacheEntry implements Closeable, ResourceSpec {
    private String headersJson;
    /**
     * Parsed form of headersJson; null means not parsed yet.
     */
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

    @Override
    public Map<String, String> getHeaders() {
        if (headers == null) {
            // Null JSON, or JSON that parses to null, gives an empty map rather than null.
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
        // Dropping the parsed map makes the next getHeaders parse the new JSON.
        this.headers = null;
    }

    public Source getBody() {
        return body;
    }

    @Override
    public Source getSource() {
        return body;
    }

    /**
     * From the stored Content-Type header; text/html when there is none.
     */
    @Override
    public String getMimeType() {
        MediaType type = contentType();
        // Parameters are dropped: a type/subtype pair with a charset comes back as just
        // type/subtype.
        return type == null ? "text/html" : type.type() + "/" + type.subtype();
    }

    @Override
    public String getEncoding() {
        MediaType type = contentType();
        // Falls back to utf-8 when there is no Content-Type or it names no charset.
        return type == null || type.charset() == null ? "utf-8" : type.charset().name();
    }

    private MediaType contentType() {
        // The header name is matched in any case, and the first match with a value wins.
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            if ("Content-Type".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                return PreloadUtil.parseMediaType(header.getValue());
            }
        }
        return null;
    }

    @Override
    public CacheKey2 getKey() {
        return key;
    }

    public String getMeta() {
        return meta;
    }

    @Override
    public void close() {
        // An entry with no body has nothing to release; an error while closing is ignored.
        if (body == null) {
            return;
        }
        try {
            body.close();
        } catch (IOException ignored) {
        }
    }
}

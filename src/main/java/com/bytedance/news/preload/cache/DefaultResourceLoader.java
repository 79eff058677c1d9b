/*
 * Fetches a request's resource synchronously on the caller's thread with a GET, copying the
 * request's headers and user agent. A successful response becomes a CacheEntry whose body is held
 * in memory and whose headers are stored as JSON.
 */
package com.bytedance.news.preload.cache;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

/**
 * Loads a request's resource with a plain GET. A template request (PreloadRequestImpl) keeps its
 * page address in the network field (its builder's url goes there), any other request in url.
 */
class DefaultResourceLoader implements ResourceLoader {
    /**
     * One client per loader, reused for every load.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public CacheEntry load(CacheRequest request, String userAgent) throws IOException {
        String url = request instanceof PreloadRequestImpl ? request.getNetwork() : request.getUrl();
        Request.Builder builder = new Request.Builder().url(url);
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (userAgent != null) {
            // Set after the copied headers, so it replaces any User-Agent the request carried.
            builder.header("User-Agent", userAgent);
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx answer is thrown as an IOException, so callers handle it like a
                // network failure.
                throw new IOException("preload of " + url + " answered " + response.code());
            }
            // The body is read fully here because try-with-resources closes the response before
            // the entry is used.
            byte[] body = response.body().bytes();
            String headersJson = new Gson().toJson(PreloadUtil.toMap(response.headers()));
            return new CacheEntry(headersJson, Okio.source(new ByteArrayInputStream(body)), request.getKey(), null);
        }
    }
}

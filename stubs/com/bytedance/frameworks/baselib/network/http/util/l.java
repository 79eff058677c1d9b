package com.bytedance.frameworks.baselib.network.http.util;

import okhttp3.HttpUrl;

/**
 * Stand-in for the vendor network library (not served by any registry), kept under the renamed name its callers
 * use: builds a URL from a base URL; a(name, value) adds a query parameter, d() returns the URL.
 */
public class l {
    private final HttpUrl.Builder builder;

    public l(String url) {
        builder = HttpUrl.get(url).newBuilder();
    }

    public void a(String name, int value) {
        builder.addQueryParameter(name, String.valueOf(value));
    }

    public String d() {
        return builder.build().toString();
    }
}

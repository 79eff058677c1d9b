package com.ss.android.cert.manager.common.net;

import android.net.Uri;

/**
 * Splits a full URL into the base URL (scheme, host and port) that a service is made for.
 */
public class UrlBuilder {
    private final String url;
    private String baseUrl;

    public UrlBuilder(String url) {
        this.url = url;
    }

    public void parse() {
        Uri uri = Uri.parse(url);
        baseUrl = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}

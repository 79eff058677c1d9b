/*
 * Collects name-value pairs and appends them to a base URL, form-encoded in UTF-8. It joins them
 * with '?' or '&', depending on whether the base already has a query.
 */
package com.ss.android.common.util;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class UrlBuilder {
    private final List<org.apache.http.message.BasicNameValuePair> params = new ArrayList<>();
    private String url = null;

    public UrlBuilder() {}

    public UrlBuilder(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addParam(String key, int value) {
        params.add(new org.apache.http.message.BasicNameValuePair(key, String.valueOf(value)));
    }

    public void addParam(String key, long value) {
        params.add(new org.apache.http.message.BasicNameValuePair(key, String.valueOf(value)));
    }

    public void addParam(String key, double value) {
        params.add(new org.apache.http.message.BasicNameValuePair(key, String.valueOf(value)));
    }

    public void addParam(String key, String value) {
        params.add(new org.apache.http.message.BasicNameValuePair(key, value));
    }

    public List<org.apache.http.message.BasicNameValuePair> getParams() {
        // Returns the live list, so pairs added to it also appear in buildUrl.
        return params;
    }

    /**
     * With no pairs, the base is returned unchanged, even if it is null; with pairs and no base,
     * only the query is returned. Base "/feed" plus x=1 gives "/feed?x=1", and base "/feed?a=2"
     * gives "/feed?a=2&x=1"; duplicate keys are all kept.
     */
    public String buildUrl() {
        if (params.isEmpty()) {
            return url;
        }
        final String query = org.apache.http.client.utils.URLEncodedUtils.format(params, "UTF-8");
        if (url == null || url.length() == 0) {
            return query;
        }
        if (url.indexOf('?') < 0) {
            return url + '?' + query;
        } else {
            return url + '&' + query;
        }
    }

    @Override
    public String toString() {
        return buildUrl();
    }
}

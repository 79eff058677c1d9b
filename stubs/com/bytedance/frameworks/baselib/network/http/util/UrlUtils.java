package com.bytedance.frameworks.baselib.network.http.util;

import android.util.Pair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Stand-in for the vendor network library (not served by any registry): splits a URL into its base (scheme, host,
 * port) and its path, handing its query parameters to a map; format() writes parameters as a URL-encoded query.
 */
public class UrlUtils {
    public static Pair<String, String> parseUrl(String url, Map<String, String> queryMap) throws IOException {
        HttpUrl parsed = parse(url);
        for (int i = 0; i < parsed.querySize(); i++) {
            queryMap.put(parsed.queryParameterName(i), parsed.queryParameterValue(i));
        }
        return split(parsed);
    }

    public static Pair<String, String> parseUrlWithValueList(String url, Map<String, List<String>> queryMap)
            throws IOException {
        HttpUrl parsed = parse(url);
        for (int i = 0; i < parsed.querySize(); i++) {
            List<String> values = queryMap.get(parsed.queryParameterName(i));
            if (values == null) {
                values = new ArrayList<>();
                queryMap.put(parsed.queryParameterName(i), values);
            }
            values.add(parsed.queryParameterValue(i));
        }
        return split(parsed);
    }

    public static String format(Map<String, List<String>> params, String encoding) {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    if (result.length() > 0) {
                        result.append('&');
                    }
                    result.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                            .append(value == null ? "" : URLEncoder.encode(value, encoding));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return result.toString();
    }

    private static HttpUrl parse(String url) throws IOException {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("Invalid url: " + url);
        }
        return parsed;
    }

    private static Pair<String, String> split(HttpUrl url) {
        String base = url.scheme() + "://" + url.host();
        if (url.port() != HttpUrl.defaultPort(url.scheme())) {
            base += ":" + url.port();
        }
        return new Pair<>(base, url.encodedPath());
    }
}

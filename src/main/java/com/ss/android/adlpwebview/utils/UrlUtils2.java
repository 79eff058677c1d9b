/*
 * Small URL helpers built on android.net.Uri: scheme checks, host extraction and query-parameter
 * parsing. Parse failures are reported through AdLpEvents instead of being thrown.
 */
package com.ss.android.adlpwebview.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.adlpwebview.b.AdLpEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UrlUtils2 {
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://");
    }

    public static boolean isAboutUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Unlike isHttpUrl, this match is case-sensitive.
        return url.startsWith("about://");
    }

    public static String getHost(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        try {
            Uri url = Uri.parse(urlStr);
            if (url == null) {
                return "";
            }
            // Uri.getHost can return null when the string has no authority, so callers should test
            // the result with TextUtils.isEmpty rather than compare it to an empty string.
            return url.getHost();
        } catch (Exception e) {
            AdLpEvents.reportLogError("AdLpSdk", "getHost", e);
        }
        return "";
    }

    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return paramsMap;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // Opaque URIs such as "mailto:x" make getQueryParameterNames throw. The exception
                // is reported and an empty map is returned.
                Set<String> queryParams = uri.getQueryParameterNames();
                for (String name : queryParams) {
                    // For a repeated name, getQueryParameter yields its first value, already
                    // decoded.
                    String value = uri.getQueryParameter(name);
                    paramsMap.put(name, value);
                }
            }
        } catch (Exception e) {
            AdLpEvents.reportLogError("AdLpSdk", "parseUrlParams", e);
        }
        return paramsMap;
    }
}

/*
 * Holds a route's scheme, host, path, query and extras in final fields, built through the nested
 * RouteBuilder, whose setters return the builder for chaining and whose build copies its fields
 * into a new RouteRequest. parseUri fills a builder from a Uri string, and parseIntentParams reads
 * a query string stored in an Intent extra back into a key/value map. The scheme and host
 * constants are the values DeepLinkDispatcher compares against when normalizing links.
 */
package com.garnomex.lib.cmc.router;

import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String HOST_BCY_NET = "bcy.net";
    public static final String SCHEME_BCY_RN = "bcy-rn";

    public static final String SCHEME_BCYAPP = "bcyapp";
    public static final String SCHEME_BCYAPP_HTTP = "bcyapp-http";
    public static final String SCHEME_INTENT = "intent";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    /**
     * A path from parseUri has its leading slash removed; a query set through the builder starts
     * with '?'.
     */
    final String scheme;
    final String host;
    final String path;
    final String query;
    final Bundle extras;

    /**
     * Intent extra key holding a route's query string, read by parseIntentParams.
     */
    static final String EXTRA_QUERY = "cmc.router.query";

    RouteRequest(RouteBuilder builder) {
        scheme = builder.scheme;
        host = builder.host;
        path = builder.path;
        query = builder.query;
        extras = builder.extras;
    }

    public static RouteRequest parseUri(String uriStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uriStr}, null, changeQuickRedirect, true, 23673);
        if (proxyResult.isSupported) {
            return (RouteRequest) proxyResult.result;
        }
        Uri uri = Uri.parse(uriStr);
        if (uri != null) {
            RouteBuilder builder = new RouteBuilder()
                    .setScheme(uri.getScheme())
                    .setHost(uri.getHost())
                    .setQuery(uri.getEncodedQuery());
            String p = uri.getPath();
            // Only one leading slash is removed: a path //a becomes /a.
            if (p != null && p.startsWith("/")) {
                p = p.substring(1);
            }
            builder.setPath(p);

            return builder.build();
        }

        return null;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static Map<String, String> parseIntentParams(Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent}, null, changeQuickRedirect, true, 23672);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // Returns null, never an empty map, when the intent, its query extra or the parsed
        // parameter list is missing or empty.
        if (intent == null) {
            return null;
        }
        String query = intent.getStringExtra(EXTRA_QUERY);
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        // Accepts parameters not registered with the sanitizer and lets their values keep every
        // character except NUL.
        sanitizer.setAllowUnregisteredParamaters(true);
        sanitizer.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal());
        sanitizer.parseUrl(query);
        List<UrlQuerySanitizer.ParameterValuePair> list = sanitizer.getParameterList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        // A key that appears more than once in the list keeps its last value.
        for (UrlQuerySanitizer.ParameterValuePair p : list) {
            result.put(p.mParameter, p.mValue);
        }
        return result;
    }

    /**
     * Fields are package-visible so the RouteRequest constructor copies them directly.
     */
    public static class RouteBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;

        String scheme;
        String host;
        String path;
        String query;
        Bundle extras;

        public RouteBuilder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public RouteBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public RouteBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public RouteBuilder setQuery(String query) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{query}, this, changeQuickRedirect, false, 23669);
            if (proxyResult.isSupported) {
                return (RouteBuilder) proxyResult.result;
            }
            // Empty input leaves any earlier query in place; otherwise a single '?' is prefixed
            // when missing, so "a=1" and "?a=1" both store "?a=1".
            if (!TextUtils.isEmpty(query)) {
                if (query.startsWith("?")) {
                    this.query = query;
                } else {
                    this.query = "?" + query;
                }
            }
            return this;
        }

        public RouteBuilder appendQueryParam(String key, String value) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 23670);
            if (proxyResult.isSupported) {
                return (RouteBuilder) proxyResult.result;
            }
            // Adds "?" to an empty query and "&" otherwise, then key=value without encoding; e.g.
            // ?a=1 plus (b, 2) gives ?a=1&b=2. If the key or value is empty, only the separator is
            // added.
            StringBuilder query = new StringBuilder(this.query == null ? "" : this.query);
            if (query.length() == 0) {
                query.append("?");
            } else {
                query.append("&");
            }
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                query.append(key).append("=").append(value);
            }
            this.query = query.toString();
            return this;
        }

        public RouteBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public RouteRequest build() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23671);
            if (proxyResult.isSupported) {
                return (RouteRequest) proxyResult.result;
            }
            // Each build makes a new RouteRequest that shares the builder's extras Bundle
            // reference.
            return new RouteRequest(this);
        }
    }

}

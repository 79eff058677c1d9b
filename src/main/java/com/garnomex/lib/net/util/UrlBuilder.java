/*
 * Assembles a URL from a base address plus query parameters that may repeat under one name. A
 * nested Builder gathers name-to-values lists one pair at a time or from a JSONObject's keys, and
 * build hands its map to the private constructor. buildUrl then renders the query, either raw by
 * joining name=value pairs or through UrlUtils.format, and attaches it to the base URL with ? or
 * &.
 */
package com.garnomex.lib.net.util;

import android.net.Uri;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * {@linkplain UrlUtils}的包装，首先添加参数，之后再构建为字符串
 * <p>
 * {@linkplain UrlUtils}
 */

public class UrlBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String PARAM_SEPARATOR = "&";
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * Each name maps to a list, so repeated adds keep every value in insertion order instead of
     * overwriting.
     */
    private Map<String, List<String>> params;
    private String baseUrl;

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * build passes this same map to the UrlBuilder without copying, so adding to the Builder
         * after build also changes the built instance.
         */
        private Map<String, List<String>> params = new HashMap<>();
        private String baseUrl;

        public Builder addParam(String name, String value) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{name, value}, this, changeQuickRedirect, false, 24161);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            // A null name or value is stored as is, because HashMap accepts null keys and
            // ArrayList accepts null elements; raw rendering then prints the text null.
            if (params.containsKey(name)) {
                params.get(name).add(value);
            } else {
                final ArrayList<String> list = new ArrayList<>();
                list.add(value);
                params.put(name, list);
            }
            return this;
        }

        public Builder addParamsFromJson(JSONObject jsonObject) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 24160);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            if (jsonObject == null) {
                return this;
            }

            try {
                final Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    // getString coerces numbers and booleans to their text. An exception ends the
                    // loop, and the keys already added stay in the map.
                    final String value = jsonObject.getString(key);
                    if (params.containsKey(key)) {
                        params.get(key).add(value);
                    } else {
                        List<String> list = new ArrayList<>();
                        list.add(value);
                        params.put(key, list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public UrlBuilder build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24162);
            if (result.isSupported) {
                return (UrlBuilder) result.result;
            }
            return new UrlBuilder(params, baseUrl);
        }
    }

    private UrlBuilder(Map params, String baseUrl) {
        // A null map becomes an empty HashMap, so buildUrl never has to null-check params.
        if (params == null) {
            this.params = new HashMap<>();
        } else {
            this.params = params;
        }
        this.baseUrl = baseUrl;
    }

    public String buildUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24163);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Defaults to raw, unencoded rendering with no joiner.
        return buildUrl(false, null);
    }

    /**
     * @param encode 为true时使用{@link UrlUtils#format(Map, String)}构建参数字符串
     * @param joiner 传给{@link UrlUtils#format(Map, String)}的第二个参数
     */
    public String buildUrl(boolean encode, String joiner) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(encode ? (byte) 1 : (byte) 0), joiner}, this,
                changeQuickRedirect, false, 24164);
        if (result.isSupported) {
            return (String) result.result;
        }
        final String queryString;
        if (encode) {
            queryString = UrlUtils.format(params, joiner);
        } else {
            // Without encode, buildQueryString copies names and values verbatim, so any escaping
            // they need must already be present.
            queryString = buildQueryString();
        }
        // With no base URL, the bare query string is the result.
        if (StringUtils.isEmpty(baseUrl)) {
            return queryString;
        } else {
            final Uri uri = Uri.parse(baseUrl);
            if (uri != null) {
                String query = uri.getQuery();
                // A base that already has a query gets the new pairs after &; for example, base
                // path?x=1 with param y=2 gives path?x=1&y=2.
                if (!StringUtils.isEmpty(query)) {
                    return baseUrl + PARAM_SEPARATOR + queryString;
                }
                // Otherwise ? starts the query, and an empty query leaves the base unchanged; for
                // example, base /list with values v and w under k gives /list?k=v&k=w.
                if (StringUtils.isEmpty(queryString)) {
                    return baseUrl;
                }
                return baseUrl + "?" + queryString;
            }
        }
        return queryString;
    }

    /**
     * 构建没有编码的url字符串
     */
    private String buildQueryString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24165);
        if (result.isSupported) {
            return (String) result.result;
        }
        final StringBuilder sb = new StringBuilder();
        final Set<Map.Entry<String, List<String>>> entries = params.entrySet();
        for (Map.Entry<String, List<String>> entry : entries) {
            final String name = entry.getKey();
            final List<String> list = entry.getValue();
            // Names with a null or empty value list add nothing. Each value becomes its own
            // name=value pair, with & placed before every pair but the first.
            if (list != null && list.size() > 0) {
                for (String value : list) {
                    if (sb.length() > 0) {
                        sb.append(PARAM_SEPARATOR);
                    }
                    sb.append(name);
                    sb.append(KEY_VALUE_SEPARATOR);
                    sb.append(value);
                }
            }
        }
        return sb.toString();
    }
}

/*
 * Builds the header list and JSON body for requests. toHeaderList turns a name-value map into
 * Header objects and substitutes defaultHeaders when the map is null or empty. toTypedOutput
 * serializes a JSONObject into a TypedOutput body.
 */
package com.garnomex.lib.net.util;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 通用Header配置
 */

public class RequestHeaders {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Map<String, String> defaultHeaders() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24158);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        // A new map is built on each call, so callers may modify it without affecting later calls.
        final HashMap<String, String> defaultHeaders = new HashMap<>();
        defaultHeaders.put("Content-Type", "application/json;charset=utf-8");
        return defaultHeaders;
    }

    public static List<Header> toHeaderList(Map<String, String> headers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{headers}, null, changeQuickRedirect, true, 24157);
        if (result.isSupported) {
            return (List<Header>) result.result;
        }
        // A non-empty map replaces the default entirely rather than merging with it, so one
        // without Content-Type yields a list without that header.
        if (headers == null || headers.size() == 0) {
            headers = defaultHeaders();
        }
        List<Header> headerList = new ArrayList<>();
        final Set<Map.Entry<String, String>> entries = headers.entrySet();
        // The list order follows the map's entry iteration, which for a HashMap is unspecified.
        for (Map.Entry<String, String> entry : entries) {
            headerList.add(new Header(entry.getKey(), entry.getValue()));
        }
        return headerList;
    }

    public static TypedOutput toTypedOutput(JSONObject postData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{postData}, null, changeQuickRedirect, true, 24159);
        if (result.isSupported) {
            return (TypedOutput) result.result;
        }
        // A null body becomes an empty JSON object, so the serialized text is {} rather than null.
        if (postData == null) {
            postData = new JSONObject();
        }
        return new com.bytedance.retrofit2.mime.f(postData.toString());
    }
}

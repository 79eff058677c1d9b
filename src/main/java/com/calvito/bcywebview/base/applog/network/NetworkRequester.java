/*
 * Overrides the three a methods it inherits so that requests go through BCYNetworkUtils: a GET
 * with headers, a form POST built from name/value pairs, and a POST of raw bytes. Each method
 * first asks PatchProxy through the static quickRedirect hook and returns the hook's result when
 * that is supported. The requestContext argument goes to the hook and is otherwise unused.
 */
package com.calvito.bcywebview.base.applog.network;

import android.util.Pair;

import com.garnomex.lib.net.BCYNetworkUtils;
import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.common.utility.l;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 网络请求
 */
public class NetworkRequester extends l {
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public String a(String url, Map<String, String> headers, l.a_2 requestContext) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, headers, requestContext}, this, quickRedirect, false, 42);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Exceptions from executeGet are not caught here, so they reach the caller.
        return BCYNetworkUtils.executeGet(url, true, headers);
    }

    @Override
    public String a(String url, List<Pair<String, String>> params, Map<String, String> headers, l.a_2 requestContext) throws CommonHttpException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, params, headers, requestContext}, this, quickRedirect, false, 43);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // A null params list passes a null form on; with repeated names, HashMap keeps the
            // value of the last pair, e.g. [(a,1),(a,2)] sends a=2.
            Map<String, String> form = null;
            if (params != null) {
                form = new HashMap<>();
                for (Pair<String, String> pair : params) {
                    form.put(pair.first, pair.second);
                }
            }
            return BCYNetworkUtils.executePostForm(url, headers, form);
        } catch (Exception e) {
            // Both failure and an empty response body come back as "", so callers cannot tell them
            // apart; the byte POST below behaves the same way.
            return "";
        }
    }

    @Override
    public String a(String url, byte[] data, Map<String, String> headers, l.a_2 requestContext) throws CommonHttpException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, data, headers, requestContext}, this, quickRedirect, false, 44);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // Without headers the default JSON type is used; with headers their Content-Type is passed as is
            String contentType = "application/json;charset=utf-8";
            if (null != headers) {
                // If headers exist but have no Content-Type entry, Map.get returns null, and that
                // null is what executePost receives.
                contentType = headers.get("Content-Type");
            }
            return BCYNetworkUtils.executePost(-1, url, contentType, data, headers);
        } catch (Exception e) {
            return "";
        }

    }
}

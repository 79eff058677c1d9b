/*
 * Collects flat request parameters into a Gson JsonObject through chained addParams calls, with
 * one overload each for string, number and boolean values. Each method first returns the
 * PatchProxy result when it reports isSupported. Otherwise addParams creates the object lazily on
 * the first add and returns this, so calls can be chained after create().
 */
package com.garnomex.lib.net.request;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.JsonObject;

public final class SimpleParamsRequest extends BaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stays null until the first addParams call, so a request with nothing added carries no object
     * at all.
     */
    private JsonObject params;

    public static SimpleParamsRequest create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24072);
        if (result.isSupported) {
            return (SimpleParamsRequest) result.result;
        }
        return new SimpleParamsRequest();
    }

    public SimpleParamsRequest addParams(String name, String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, value}, this, changeQuickRedirect, false, 24071);
        if (result.isSupported) {
            return (SimpleParamsRequest) result.result;
        }
        if (params == null) {
            params = new JsonObject();
        }
        // Adding a name that is already present replaces its earlier value, since
        // JsonObject.addProperty keeps one member per name.
        params.addProperty(name, value);
        return this;
    }

    public SimpleParamsRequest addParams(String name, Number value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, value}, this, changeQuickRedirect, false, 24073);
        if (result.isSupported) {
            return (SimpleParamsRequest) result.result;
        }
        if (params == null) {
            params = new JsonObject();
        }
        params.addProperty(name, value);
        return this;
    }

    public SimpleParamsRequest addParams(String name, Boolean value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, value}, this, changeQuickRedirect, false, 24074);
        if (result.isSupported) {
            return (SimpleParamsRequest) result.result;
        }
        if (params == null) {
            params = new JsonObject();
        }
        params.addProperty(name, value);
        return this;
    }

    /**
     * Returns null, not an empty object, when no parameter was ever added.
     */
    public JsonObject getParams() {
        return params;
    }
}

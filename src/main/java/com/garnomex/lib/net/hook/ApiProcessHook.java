/*
 * Rewrites outgoing request URLs by adding common query parameters. a(String, boolean) first adds
 * parameters through TeaAgentHelper at a level chosen from the stored privacy version. When j.c
 * returns false for the app context, it also merges in the device values that saveCommonParams
 * stored as JSON under common_params, plus host_abi, dropping any key the URL already carries.
 * Every method that calls PatchProxy returns the patched result when one is supported. The other
 * callbacks of the interface return the URL as given, return null or do nothing.
 */
package com.garnomex.lib.net.hook;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.base.utils.BCYGson;
import com.bytedance.bdinstall.compat.Level;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.c_2;
import com.bytedance.frameworks.baselib.network.http.util.j;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.mira.Mira;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.google.gson.reflect.TypeToken;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgentHelper;
import com.ss.android.deviceregister.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiProcessHook implements c_2.b<HttpRequestInfo> {
    /**
     * Shared by each PatchProxy.proxy call in this class; when a call's result reports
     * isSupported, the method returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String LOG_TAG = "BCYApiProcessHook";

    @Override
    public String a(String url, boolean mainUrl) {
        // The boolean is boxed as a Byte of 1 or 0 before it goes into the argument array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(mainUrl ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 24051);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Token info requests are passed through unchanged
        if (!TextUtils.isEmpty(url)) {
            // A null or empty url skips this check and still goes through every step below.
            Uri uri = Uri.parse(url);
            if (uri != null && !TextUtils.isEmpty(uri.getPath()) && uri.getPath().contains("passport/open/token_info")) {
                return url;
            }
        }
        // 获取隐私版本号
        Level level = "v1".equals(SPHelper.getString(App.context(), "privacy_permission", "privacy_version", "")) ? Level.L0 : Level.L1;
        // L0 is chosen only when privacy_version is exactly "v1"; a missing entry reads as "" and
        // gives L1.
        String resultUrl = TeaAgentHelper.addNetCommonParamsWithLevel(url, mainUrl, level);
        // Starts empty rather than null, so when j.c returns true, host_abi is still appended on
        // its own.
        HashMap<String, String> params = new HashMap<>();
        if (!j.c(App.context())) {
            // Replaces the empty map with the persisted one. That map is null when nothing is
            // stored or the JSON fails to parse; host_abi is then skipped and appendParams returns
            // the url as TeaAgentHelper built it.
            params = getCommonParamsPersist();
        }

        if (params != null) {
            params.put("host_abi", Mira.getHostAbi());
        }
        return appendParams(params, resultUrl);
    }

    /**
     * On this path no common parameters are added at all.
     */
    @Override
    public String a(String url, boolean mainUrl, Object... objects) {
        return url;
    }

    /**
     * The failure and success callbacks ignore their arguments.
     */
    @Override
    public void a(String url, Throwable throwable, long requestSize, HttpRequestInfo requestInfo) {

    }

    @Override
    public void a(String url, long responseSize, HttpRequestInfo requestInfo) {

    }

    /**
     * Gives null for every scene value.
     */
    @Override
    public Map<String, String> a(int scene) {
        return null;
    }

    /**
     * Removes from params each key the url's query already has, so values already in the url win.
     * Example: url "h?a=1" with params {a=2, b=3} leaves {b=3}, which NetworkUtils.format turns
     * into a query string appended after '&'. The given map is changed in place.
     */
    private String appendParams(Map<String, String> params, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params, url}, this, quickRedirect, false, 24049);
        if (result.isSupported) {
            return (String) result.result;
        }

        if (params != null && !params.isEmpty()) {
            try {
                Uri uri = Uri.parse(url);
                Set<String> queryParams = uri.getQueryParameterNames();

                if (queryParams != null && !queryParams.isEmpty()) {
                    for (String key : queryParams) {
                        if (Logger.debug()) {
                            Logger.d(LOG_TAG, "remove conflicted params: " + key + ", " + params.containsKey(key));
                        }
                        params.remove(key);
                    }
                }
            } catch (Exception e) {
                // If reading the query fails, the error is logged and every entry in params is
                // appended, even keys the url already holds.
                Logger.e(e.getMessage());
            }

            if (!params.isEmpty()) {
                StringBuilder builder = new StringBuilder(url);
                // '?' opens a query when the url has none; otherwise the new pairs follow the
                // existing ones after '&'.
                if (url.indexOf('?') < 0) {
                    builder.append("?");
                } else {
                    builder.append("&");
                }

                // HashMap iteration order is unspecified, so the order of appended parameters is
                // not fixed.
                List<Pair<String, String>> newParams = new ArrayList<>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    newParams.add(new Pair<>(entry.getKey(), entry.getValue()));
                }

                url = builder.append(NetworkUtils.format(newParams, "UTF-8")).toString();
            }
        }
        return url;
    }

    /**
     * Stores device_id, iid and the value of i.j() as one JSON object under common_params. Any
     * Throwable, from reading the ids or from writing, is swallowed and the save is simply
     * skipped.
     */
    public static void saveCommonParams() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 24050).isSupported) {
            return;
        }

        try {
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("device_id", AppLog.getServerDeviceId());
            commonParams.put("iid", AppLog.getInstallId());
            commonParams.put("openudid", i.j());
            SharedPrefsStore.putString2("common_params", BCYGson.get().toJson(commonParams));
            if (Logger.debug()) {
                Logger.i("Debug", "saveCommonParams: " + BCYGson.get().toJson(commonParams));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns null for a missing or empty entry and for any parse failure, so callers must check
     * for null. Otherwise it returns the map decoded from the stored JSON.
     */
    public static HashMap<String, String> getCommonParamsPersist() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 24048);
        if (result.isSupported) {
            return (HashMap) result.result;
        }

        try {
            String paramsJson = SharedPrefsStore.getString3("common_params", "");
            if (TextUtils.isEmpty(paramsJson)) {
                return null;
            }

            return BCYGson.get().fromJson(paramsJson, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void a() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24052).isSupported) {
            return;
        }

        // The whole body is this call to AppLog.tryWaitDeviceInit, made only when no patch handles
        // it.
        AppLog.tryWaitDeviceInit();
    }

    /**
     * Ignores both the map and the flag.
     */
    @Override
    public void a(Map<String, String> params, boolean flag) {
    }
}

/*
 * Static helpers that send GET, JSON POST and form POST requests through BCYNetworkUtils after
 * adding common headers. Each request method replaces a null header map with a new one and calls
 * attachSessionCookie. It then sets the version header and adds the environment header when
 * TTNetBOEHelper is enabled, before enqueueing the call with the caller's callback. For logged-in
 * users, attachSessionCookie decides whether to send the session token in a Cookie header and
 * reports that decision to MonitorUtils. A non-null header map passed in is modified in place.
 */
package com.garnomex.commonbiz.webview;

import android.net.Uri;
import android.webkit.CookieManager;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.garnomex.lib.net.boe.TTNetBOEHelper;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Callback;
import com.bytedance.sdk.bridge.js.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequestHelper {
    public static ChangeQuickRedirect patchRedirect;

    public static void get(String url, Map<String, String> headers, Callback<String> callback) {
        if (PatchProxy.proxy(new Object[]{url, headers, callback}, null, patchRedirect, true, 21724).isSupported) {
            return;
        }
        getWithFlag(url, true, headers, callback);
    }

    public static void getWithFlag(String url, boolean sessionFlag, Map<String, String> headers, Callback<String> callback) {
        if (PatchProxy.proxy(new Object[]{url, new Byte(sessionFlag ? (byte) 1 : (byte) 0), headers, callback}, null, patchRedirect, true, 21725).isSupported) {
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        attachSessionCookie(url, headers);
        // The value is "Android-" followed by App.getBDVersionName(), and it overwrites any value
        // the caller put under the same key.
        headers.put("X-BCY-Version", "Android-" + App.getBDVersionName());
        if (TTNetBOEHelper.INSTANCE.isEnabled()) {
            headers.put("X-Tt-Env", TTNetBOEHelper.INSTANCE.getEnv());
        }
        // sessionFlag is only forwarded here; this class does not read it.
        BCYNetworkUtils.enqueueGet(url, sessionFlag, headers, callback);
    }

    public static void postJson(String url, JSONObject formBodyJsonObject, Map<String, String> headers, Callback<String> callback) {
        if (PatchProxy.proxy(new Object[]{url, formBodyJsonObject, headers, callback}, null, patchRedirect, true, 21723).isSupported) {
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        attachSessionCookie(url, headers);
        headers.put("X-BCY-Version", "Android-" + App.getBDVersionName());
        if (TTNetBOEHelper.INSTANCE.isEnabled()) {
            headers.put("X-Tt-Env", TTNetBOEHelper.INSTANCE.getEnv());
        }
        try {
            // Exceptions thrown while enqueueing are printed and dropped rather than passed to the
            // caller.
            BCYNetworkUtils.enqueuePostJson(url, formBodyJsonObject, headers, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postForm(String url, String formBodyString, Map<String, String> headers, Callback<String> callback) {
        if (PatchProxy.proxy(new Object[]{url, formBodyString, headers, callback}, null, patchRedirect, true, 21721).isSupported) {
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        attachSessionCookie(url, headers);
        headers.put("X-BCY-Version", "Android-" + App.getBDVersionName());
        if (TTNetBOEHelper.INSTANCE.isEnabled()) {
            headers.put("X-Tt-Env", TTNetBOEHelper.INSTANCE.getEnv());
        }
        // The form body arrives as a JSON object string and is parsed into a string map, so
        // {"a":"1"} becomes the field a=1.
        Map<String, String> bodyData = (Map<String, String>) BCYGson.get().fromJson(formBodyString, new TypeToken<Map<String, String>>() {
        }.getType());
        try {
            BCYNetworkUtils.enqueuePostForm(url, headers, bodyData, null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void attachSessionCookie(String url, Map<String, String> headers) {
        if (PatchProxy.proxy(new Object[]{url, headers}, null, patchRedirect, true, 21726).isSupported) {
            return;
        }
        // Any Throwable from the session, cookie or monitor calls is swallowed, so the request
        // still goes out, possibly without a Cookie header.
        try {
            if (SessionManager.getInstance().isLogin()) {
                // Status flags for the monitor event; CookieCheck2 is always 1 once this branch
                // runs.
                JSONObject cookieStatus = new JSONObject();
                cookieStatus.put("CookieCheck2", 1);
                // In the local test channel the token header is set regardless of the
                // CookieManager state.
                if (App.isLocalTestChannel()) {
                    headers.put("Cookie", "sessionid=" + SessionManager.getInstance().getUserSession().getToken());
                }
                String cookie = CookieManager.getInstance().getCookie("https://api.community.example");
                // Without a session cookie in the CookieManager, send the session token explicitly
                if (!StringUtil.isEmpty(cookie) && cookie.contains("sessionid=")) {
                    // The cookie store already holds a session id, so this branch adds no header.
                    cookieStatus.put("CookieManager2", 1);
                } else {
                    cookieStatus.put("CookieManager2", 0);
                    if (App.isLocalTestChannel()
                            || isAppHost(url)
                    ) {
                        // The explicit header is sent only for the local test channel or a URL
                        // whose host passes isAppHost, and it replaces any Cookie value already in
                        // the map.
                        headers.put("Cookie", "sessionid=" + SessionManager.getInstance().getUserSession().getToken());
                    }
                }
                // Reports the two flags, for example CookieCheck2 1 and CookieManager2 0 when the
                // store had no session id.
                MonitorUtils.monitorDuration("bcy_user_token", cookieStatus, null);
            }
        } catch (Throwable th) {
        }
    }

    private static boolean isAppHost(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, patchRedirect, true, 21722);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Accepts a host equal to the app domain or ending in a dot plus that domain. So
        // m.<domain> matches, but x<domain>, lacking the dot, does not. A URL without a host
        // returns false.
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        if (StringUtils.isEmpty(uri.getHost())) {
            return false;
        }
        String host = uri.getHost();
        return host.equals("community.example") || host.endsWith(".community.example");
    }
}

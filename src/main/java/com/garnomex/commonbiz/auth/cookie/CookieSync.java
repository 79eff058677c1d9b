/*
 * Bridges the app's OkHttp cookie jar and the WebView cookie store. syncCookies loads the jar's
 * cookies for the API base URL and writes each one into the WebView store under that URL, copying
 * the session cookie to extra domains. getCookies reads the WebView store back as a name-to-value
 * map. getCookieJar and clearCookies act on the jar returned for the application context.
 */
package com.garnomex.commonbiz.auth.cookie;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.cookie.BcyCookieJar;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieSync {

    public static ChangeQuickRedirect redirect;

    /**
     * Hosts that receive a copy of the session cookie; each is prefixed with the https scheme when
     * written.
     */
    private static final String[] cookieDomains = new String[]{
            "bcy.snssdk.com",
            "i.snssdk.com",
    };

    private static final String httpsScheme = "https://";

    private static final String sessionCookieName = "sessionid";
    public static final String apiBaseUrl = "https://api.bcy.net";

    public static Map<String, String> getCookies() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 17271);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, String> cookies = new HashMap<>();
        // Cookies come back as one header-style string, such as "a=1; b=2", which is split on
        // semicolons and then on equals signs into {a=1, b=2}.
        String ssCookies = CookieManager.getInstance().getCookie(apiBaseUrl);
        if (!TextUtils.isEmpty(ssCookies)) {
            for (String cookie : ssCookies.trim().split(";")) {
                if (!TextUtils.isEmpty(cookie)) {
                    String[] vs = cookie.trim().split("=");
                    // Only exact name=value pairs are kept: "t=x=y" splits into three parts and
                    // "flag" into one, so both are dropped.
                    if (vs.length == 2) {
                        cookies.put(vs[0].trim(), vs[1].trim());
                    }
                }
            }
        }
        return cookies;
    }

    private static List<Cookie> loadCookies(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, redirect, true, 17274);
        if (result.isSupported) {
            return (List) result.result;
        }
        ClearableCookieJar cookieJar = BcyCookieJar.getInstance(context);
        HttpUrl url = HttpUrl.parse(apiBaseUrl);
        // Returns null when the base URL cannot be parsed.
        if (url != null) {
            return cookieJar.loadForRequest(url);
        }
        return null;
    }

    public static void syncCookies(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, redirect, true, 17273).isSupported) {
            return;
        }
        try {
            List<Cookie> cookies = loadCookies(context);
            if (CollectionUtils.notEmpty(cookies)) {
                for (Cookie cookie : cookies) {
                    String cookieStr = cookie.toString();
                    CookieManager.getInstance().setCookie(apiBaseUrl, cookieStr);
                    // Copy the session cookie to the other API domains
                    if (sessionCookieName.equals(cookie.name())) {
                        for (String domain : cookieDomains) {
                            // The copy keeps the name, value, expiry and path but takes the target
                            // domain. httpOnly is set only when the source had it, because the
                            // builder's httpOnly call takes no argument.
                            Cookie.Builder domainCookieBuilder = new Cookie.Builder()
                                    .name(cookie.name())
                                    .value(cookie.value())
                                    .domain(domain)
                                    .expiresAt(cookie.expiresAt())
                                    .path(cookie.path());
                            if (cookie.httpOnly()) {
                                domainCookieBuilder.httpOnly();
                            }
                            Cookie clone = domainCookieBuilder.build();
                            String cloneUser = clone.toString();
                            CookieManager.getInstance().setCookie(CookieSync.httpsScheme + domain, cloneUser);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while loading or writing goes to the exception monitor and is not
            // rethrown, so cookies written before the failure stay in place.
            BcyExceptionMonitor.ensureNotReachHere(e);
        }
    }

    public static CookieJar getCookieJar() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 17275);
        if (result.isSupported) {
            return (CookieJar) result.result;
        }
        return BcyCookieJar.getInstance(App.context());
    }

    public static void clearCookies() {
        if (PatchProxy.proxy(new Object[0], null, redirect, true, 17272).isSupported) {
            return;
        }
        try {
            // Both the persisted cookies and the session cookies are cleared; failures go to the
            // exception monitor.
            BcyCookieJar.getInstance(App.context()).clear();
            BcyCookieJar.getInstance(App.context()).clearSession();
        } catch (Exception e) {
            BcyExceptionMonitor.ensureNotReachHere(e);
        }
    }
}

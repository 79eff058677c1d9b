// Stand-in for the CJPay payment SDK's web cookie helper (not served by any registry): sets the user agent and
// writes each "name=value" cookie for the domain through the platform CookieManager.
package com.android.ttcjpaysdk.ttcjpayweb;

import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.util.List;

public class WebCookieHelper {

    private static final WebCookieHelper INSTANCE = new WebCookieHelper();

    public static WebCookieHelper getInstance() {
        return INSTANCE;
    }

    public void appendUserAgent(WebSettings settings, String userAgent) {
        settings.setUserAgentString(userAgent);
    }

    public void syncCookies(String domain, List<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(domain, cookie);
        }
        cookieManager.flush();
    }
}

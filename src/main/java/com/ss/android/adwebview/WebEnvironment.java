package com.ss.android.adwebview;

import android.webkit.CookieManager;

/**
 * Process-wide set-up of the web views, done once: cookies are accepted.
 */
public class WebEnvironment {
    private static final WebEnvironment INSTANCE = new WebEnvironment();
    private boolean initialized;

    public static WebEnvironment getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        CookieManager.getInstance().setAcceptCookie(true);
        initialized = true;
    }
}

package com.bytedance.webx.seclink.strategy;

import com.bytedance.webx.seclink.a.c;

/**
 * Stand-in for the vendor safe-link SDK's strategy for one web view (not served by any registry).
 * No safe-link server here: every URL loads as it is, back navigation is never intercepted;
 * the last navigated URL is kept.
 */
public class SecLinkStrategy implements c {
    private String lastUrl;

    @Override
    public String b(String rawUrl) {
        return rawUrl;
    }

    @Override
    public void c(String url) {
        lastUrl = url;
    }

    public boolean canGoBack() {
        return true;
    }

    public boolean shouldInterceptGoBack() {
        return false;
    }
}

package com.bytedance.webx.seclink.a;

/**
 * Stand-in for the vendor safe-link SDK's per-web-view link processor (not served by any registry).
 * b: the URL to load for a raw URL; c: records a URL the page navigates to.
 */
public interface c {
    String b(String rawUrl);

    void c(String url);
}

package com.bytedance.webx.seclink;

import android.content.Context;
import android.webkit.WebView;

import com.bytedance.webx.seclink.strategy.SecLinkStrategy;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the vendor safe-link SDK's entry (renamed class, not served by any registry):
 * keeps the settings the host gives it; hands out one strategy per web view and scene. No safe-link server is called.
 */
public class c_2 {
    private static final Map<WebView, Map<String, SecLinkStrategy>> strategies = new WeakHashMap<>();
    static Context context;
    static String appId;
    static String language;
    static String linkHost;

    public static void a(Context context, String appId, String language, String linkHost) {
        c_2.context = context;
        c_2.appId = appId;
        c_2.language = language;
        c_2.linkHost = linkHost;
    }

    public static com.bytedance.webx.seclink.a.c a(WebView webView, String scene) {
        return strategyOf(webView, scene);
    }

    static synchronized SecLinkStrategy strategyOf(WebView webView, String scene) {
        Map<String, SecLinkStrategy> byScene = strategies.get(webView);
        if (byScene == null) {
            byScene = new java.util.HashMap<>();
            strategies.put(webView, byScene);
        }
        SecLinkStrategy strategy = byScene.get(scene);
        if (strategy == null) {
            strategy = new SecLinkStrategy();
            byScene.put(scene, strategy);
        }
        return strategy;
    }
}

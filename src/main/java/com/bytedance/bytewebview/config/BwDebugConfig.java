/*
 * Holds one process-wide set of kit switches and a map of web view suppliers keyed by tag, behind
 * a single instance. A screen gets its web view with obtainWebView and hands it back with
 * recycleWebView under the same tag. Both calls lock the instance, and that lock guards the map.
 */
package com.bytedance.bytewebview.config;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The kit's switches (all off unless the host turns them on) and one web view pool per tag for the screens that
 * take their web view from here.
 */
public class BwDebugConfig {

    private static final BwDebugConfig INSTANCE = new BwDebugConfig();

    private final Map<String, WebViewSupplier> suppliers = new HashMap<>();

    private boolean debug;
    private boolean logEnabled;
    private boolean templateDetailEnabled;
    private boolean preloadTaskManager;

    public static BwDebugConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isTemplateDetailEnabled() {
        return templateDetailEnabled;
    }

    public boolean usePreloadTaskManager() {
        return preloadTaskManager;
    }

    public synchronized WebView obtainWebView(Context context, String tag) {
        WebViewSupplier supplier = suppliers.get(tag);
        if (supplier == null) {
            // The first use of a tag makes its pool from the application context with the argument
            // 1; later calls with that tag reuse the same pool.
            supplier = new WebViewPool(context.getApplicationContext(), 1);
            suppliers.put(tag, supplier);
        }
        return supplier.obtain(context);
    }

    public synchronized void recycleWebView(String tag, WebView webView) {
        WebViewSupplier supplier = suppliers.get(tag);
        // A tag that was never obtained has no supplier, so its web view is dropped without being
        // recycled.
        if (supplier != null) {
            supplier.recycle(webView);
        }
    }
}

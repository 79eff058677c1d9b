/*
 * Gives one registry per context, held in a weak map so a registry goes away once its context is
 * collected. Each registry holds its views through weak references, so registering keeps no view
 * alive, and getViews returns a fresh list of the views still alive.
 */
package com.ss.android.adwebview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

/**
 * The ad web views alive per context. A disabled registry takes no view.
 */
public class WebViewRegistry {
    /**
     * Read and written only inside the synchronized of().
     */
    private static final Map<Context, WebViewRegistry> REGISTRIES = new WeakHashMap<>();
    private final List<WeakReference<WebView4Ad>> views = new ArrayList<>();
    /**
     * When false, register ignores new views; views already registered remain.
     */
    private boolean enabled = true;

    public static synchronized WebViewRegistry of(Context context) {
        WebViewRegistry registry = REGISTRIES.get(context);
        if (registry == null) {
            registry = new WebViewRegistry();
            REGISTRIES.put(context, registry);
        }
        return registry;
    }

    public WebViewRegistry setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public synchronized void register(WebView4Ad view) {
        // The duplicate check uses equals on live views only; cleared references stay in the list,
        // since nothing here removes them.
        if (!enabled || getViews().contains(view)) {
            return;
        }
        views.add(new WeakReference<>(view));
    }

    public synchronized List<WebView4Ad> getViews() {
        List<WebView4Ad> alive = new ArrayList<>();
        for (WeakReference<WebView4Ad> ref : views) {
            if (ref.get() != null) {
                alive.add(ref.get());
            }
        }
        return alive;
    }
}

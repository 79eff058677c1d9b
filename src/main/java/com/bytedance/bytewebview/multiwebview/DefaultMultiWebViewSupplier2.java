/*
 * Keeps per-id pools of ready WebViews and two LRU caches of preloaded ones, and hands out a
 * pooled WebView or builds one through the pool's creator. The single instance needs init first,
 * which sizes both caches from the template config and sends WebViews finished by the preload
 * manager into cacheWebView. registerPool stores a TabState per id and asks the preload manager to
 * fill it; obtainWebView takes from that list and resizePool grows or shrinks it.
 * getTemplateSnapshot decides whether a preloaded snapshot may be handed out. Pool lists are
 * changed under lock, while registerPool writes the pools map without it.
 */
package com.bytedance.bytewebview.multiwebview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.collection.LruCache;

import com.bytedance.bytewebview.InnerWebView;
import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.pool.SessionBase;
import com.bytedance.bytewebview.pool.TabState;
import com.bytedance.bytewebview.pool.WebSession;
import com.bytedance.bytewebview.template.MultiTemplateManager;
import com.bytedance.bytewebview.template.PreloadTaskManager2;
import com.bytedance.bytewebview.template.SnapshotStats;
import com.bytedance.bytewebview.template.TemplateCallback;
import com.bytedance.bytewebview.template.TemplateConfig;
import com.bytedance.bytewebview.template.TemplateInfo;
import com.bytedance.bytewebview.template.WebViewHolder;
import com.bytedance.bytewebview.template.WebViewState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMultiWebViewSupplier2 implements MultiWebViewSupplier {
    /**
     * Holds WebViews whose id is not a configured template tag; both caches stay null until init
     * finds a config.
     */
    private WebViewLruCache<String, WebView> webViewCache;
    private WebViewLruCache<String, WebView> templateCache;
    private Context context;
    private List<String> templateNames;
    /**
     * Total cache budget after clamping; templateCache gets one slot and webViewCache the rest, so
     * getMaxTries 4 gives 1 and 3.
     */
    private int cacheSize;

    private static final int MIN_CACHE_SIZE = 1;

    private static final int MAX_CACHE_SIZE = 5;
    private final Object lock = new Object();
    private static final String TAG = "DefaultMultiWebViewSupplier";

    private final Map<String, TabState> pools = new HashMap<>();

    private static DefaultMultiWebViewSupplier2 sInstance;

    /**
     * Creates the single instance lazily; its caches and context are empty until init runs.
     */
    public static DefaultMultiWebViewSupplier2 getInstance() {
        if (sInstance == null) {
            synchronized (DefaultMultiWebViewSupplier2.class) {
                if (sInstance == null) {
                    sInstance = new DefaultMultiWebViewSupplier2();
                }
            }
        }
        return sInstance;
    }

    private DefaultMultiWebViewSupplier2() {
    }

    /**
     * With no config the caches and template names stay null, so every cache method does nothing,
     * but the preload listener is still set.
     */
    public void init(Context context) {
        this.context = context;
        TemplateConfig config = MultiTemplateManager.getInstance().getConfig();
        if (config != null) {
            // Clamping keeps cacheSize between 2 and 5, so webViewCache always gets at least one
            // slot and LruCache never sees a size of zero.
            cacheSize = clampCacheSize(config.getMaxTries());
            templateCache = new WebViewLruCache<>(MIN_CACHE_SIZE);
            webViewCache = new WebViewLruCache<>(cacheSize - MIN_CACHE_SIZE);
            templateNames = config.getTags();
        }
        PreloadTaskManager2.getInstance().setPreloadListener(new PreloadTaskManager2.PreloadListener() {
            @Override
            public void onWebViewReady(String id, WebView webView) {
                cacheWebView(id, webView);
            }
        });
    }

    @Override
    public MultiWebViewSupplier registerPool(String id, TemplateInfo config, WebViewCreator webViewCreator, int cacheSize, boolean isAlwaysCreate) {
        return registerPool(id, config, webViewCreator, cacheSize, isAlwaysCreate, null, null);
    }

    @Override
    public MultiWebViewSupplier registerPool(String id, TemplateInfo config, WebViewCreator webViewCreator, int cacheSize, boolean isAlwaysCreate, TemplateCallback templateCallback, Bundle saveState) {
        // A new id needs a creator and also triggers preloading; an existing id gets a replacement
        // TabState without preloading; a new id with a null creator is ignored.
        if (!pools.containsKey(id) && webViewCreator != null) {
            TabState info = new TabState(webViewCreator, new ArrayList<WebView>(), cacheSize, templateCallback, saveState);
            pools.put(id, info);
            Logger2.debug(TAG, "info put");
            PreloadTaskManager2.getInstance().registerPreloadWebView(id, info, config, webViewCreator, isAlwaysCreate);
        } else if (pools.containsKey(id)) {
            TabState newInfo = new TabState(webViewCreator, new ArrayList<WebView>(), cacheSize, templateCallback, saveState);
            TabState oldInfo = pools.get(id);
            // Keeps the old entry when it has saved state or a factory and the new one has
            // neither; otherwise the replacement starts with an empty WebView list.
            if ((oldInfo.savedState != null || oldInfo.factory != null)
                    && (newInfo.savedState == null && newInfo.factory == null)) {
                //skip
            } else {
                pools.put(id, newInfo);
            }
        }
        return this;
    }

    @Override
    public WebView obtainWebView(Context context, String id, boolean block) {
        long start = SystemClock.uptimeMillis();
        TabState info = pools.get(id);
        WebView webView = null;
        boolean fromCache = false;
        // Takes the oldest pooled WebView; with block set and fewer left than info.position, one
        // more preload is queued, e.g. position 3 and 3 pooled leaves 2, so it refills.
        if (info != null && !info.webViews.isEmpty()) {
            synchronized (lock) {
                webView = info.webViews.remove(0);
                if (block && info.webViews.size() < info.position) {
                    PreloadTaskManager2.getInstance().registerPreloadWebView(id, info, null, null, true);
                }
                fromCache = true;
            }
        } else {
            // Pool empty: the pool's creator must implement TemplateWebViewCreator or the cast
            // throws; the context is wrapped so recycling can rebind it later.
            if (info != null) {
                Context wrapContext = wrapContext(context);
                TemplateWebViewCreator templateWebViewCreator = (TemplateWebViewCreator) info.config;
                webView = templateWebViewCreator.createTemplateWebView(wrapContext, id, false, info.savedState, info.factory);
            }
        }
        // An unknown id returns null and reports nothing.
        if (info != null) {
            reportObtainStats(fromCache, start, info);
        }
        return webView;
    }

    @Override
    public void recycleWebView(String reuseType, WebView webView) {
        if (webView != null) {
            // Stops loading and points the wrapper back at the context from init before blanking
            // the page; reuseType is not used and the WebView is not returned to any pool.
            webView.stopLoading();
            rebindContext(webView, context);
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void resizePool(String id, int cacheSize) {
        synchronized (lock) {
            TabState info = pools.get(id);
            if (info == null) {
                return;
            }
            int currentSize = info.webViews.size();
            // The new TabState shares the same list and creator but carries no callback or saved
            // state.
            TabState newInfo = new TabState(info.config, info.webViews, cacheSize);
            pools.put(id, newInfo);
            if (currentSize < cacheSize) {
                // Growing queues one preload request per missing slot, using the old TabState.
                for (int i = 0; i < cacheSize - currentSize; i++) {
                    PreloadTaskManager2.getInstance().registerPreloadWebView(id, info, null, null, true);
                }
            } else {
                for (int i = 0; i < currentSize - cacheSize; i++) {
                    // Shrinking removes from the tail; with 4 pooled and size 2, indices 3 then 2
                    // are removed and destroyed, each removal shortening the list.
                    WebView webView = info.webViews.remove(currentSize - 1 - i);
                    releaseWebView(id, webView);
                }
            }
        }
    }

    @Override
    public WebView peekWebView(String id, int index) {
        WebView webView = null;
        if (pools == null) {
            return webView;
        }
        TabState info = pools.get(id);
        if (info != null && !info.webViews.isEmpty()) {
            synchronized (lock) {
                // An out-of-range index falls back to the first WebView instead of throwing;
                // nothing is removed.
                if (index < 0 || index >= info.webViews.size()) {
                    index = 0;
                }
                webView = info.webViews.get(index);
            }
        }
        return webView;
    }

    @Override
    public void onTrimMemory(int level) {
        // The level is ignored; every trim empties both caches.
        clearCaches();
    }

    private void releaseWebView(String id, WebView webView) {
        if (TextUtils.isEmpty(id)) {
            id = "ByteWebView_InnerWebView";
        }
        if (webView != null) {
            recycleWebView(id, webView);
            // Destroy runs after recycleWebView so loading is stopped and the page blanked first.
            webView.destroy();
        }
    }

    private Context wrapContext(Context context) {
        if (context == null) {
            return null;
        }
        return new MutableContextWrapper(context);
    }

    /**
     * Only WebViews built on wrapContext carry a MutableContextWrapper; others, or a null context,
     * are left unchanged.
     */
    private void rebindContext(WebView webView, Context context) {
        if (context == null) {
            return;
        }
        Context webViewContext = webView.getContext();
        if (webViewContext instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webViewContext).setBaseContext(context);
        }
    }

    private void reportObtainStats(boolean fromCache, long start, TabState info) {
        // Status bits: bit 0 when more than one InnerWebView instance exists, bit 1 when served
        // from the pool, so a pooled later call reports 3.
        int status = 0;
        if (InnerWebView.getsInstanceCount() > 1) { // 非首次调用
            status |= 1;
        }
        if (fromCache) {
            status |= 1 << 1;
        }
        // Sizes are read after the removal in obtainWebView.
        int buffSize = info.webViews.size();
        int maxBufferSize = info.position;
        JSONObject categoryJson = new JSONObject();
        try {
            categoryJson.put("cache_size", buffSize);
            categoryJson.put("max_cache_size", maxBufferSize);
            categoryJson.put("time_cost", SystemClock.uptimeMillis() - start);
            Monitor.monitorStatusAndDuration("bw_get_cached_webview", status, categoryJson, null);
        } catch (JSONException e) {
            Logger2.error(TAG, "", e);
        }
    }

    /**
     * evictAll reports each entry as evicted, so WebViewLruCache releases every snapshot.
     */
    public void clearCaches() {
        if (webViewCache != null) {
            webViewCache.evictAll();
        }
        if (templateCache != null) {
            templateCache.evictAll();
        }
    }

    public void removeCachedWebView(String url) {
        Logger2.warn(TAG, "lrucache " + "removeWebViewById " + url);
        if (webViewCache != null) {
            // remove reports evicted as false, so the snapshot for this id is not released.
            webViewCache.remove(url);
        }
    }

    public void removeTemplate(String id) {
        // Touches neither cache; it only passes the id to the preload manager's preload.
        PreloadTaskManager2.getInstance().preload(id);
    }

    public void cacheWebView(String id, WebView webView) {
        //把创建好的WebView添加到缓存中
        WebViewHolder holder = PreloadTaskManager2.getInstance().getTemplateSnapshot(id);
        // Without a snapshot holder from the preload manager the WebView is neither attached nor
        // cached.
        if (holder == null) {
            return;
        }
        holder.setWebView(webView);
        // Ids listed in the config tags go to the one-slot template cache.
        if (isTemplateName(id)) {
            putCache(templateCache, id, webView);
        } else {
            putCache(webViewCache, id, webView);
        }
    }

    private void putCache(LruCache<String, WebView> cache, String id, WebView webView) {
        // The first WebView cached for an id stays; get also refreshes its recency in the LRU
        // order.
        if (cache != null && cache.get(id) == null) {
            cache.put(id, webView);
        }
    }

    boolean hasCachedWebView(String id) {
        if (isTemplateName(id)) {
            return templateCache != null && templateCache.get(id) != null;
        } else {
            return webViewCache != null && webViewCache.get(id) != null;
        }
    }

    @Override
    public WebViewHolder getTemplateSnapshot(Context context, String id) {
        WebViewHolder snapshot = PreloadTaskManager2.getInstance().getTemplateSnapshot(id);
        SessionBase sessionBase = PreloadTaskManager2.getInstance().getPreloadTask(id);
        if (snapshot != null && sessionBase instanceof WebSession) {
            WebSession webSession = (WebSession) sessionBase;
            if (webSession.getTemplate() != null) {
                //不可复用且没有keepAlive，就要换新的
                if (!snapshot.isReusable() && !webSession.getTemplate().isKeepAlive()) {
                    snapshot = new WebViewHolder(null, new SnapshotStats(WebViewState.IDLE));
                    if (isTemplateName(id)) {
                        if (templateCache != null) {
                            templateCache.remove(id);
                        }
                    } else if (webViewCache != null) {
                        webViewCache.remove(id);
                    }
                    // The stored holder is whatever the preload manager returns, which is what the
                    // caller receives.
                    snapshot = PreloadTaskManager2.getInstance().putTemplateSnapshot(id, snapshot);
                }
                Logger2.debug("tpl_info", "get TemplateSnapshot " + snapshot.isReusable());
                if (snapshot.isReusable()) {
                    if (webSession.getTemplate() != null && webSession.getTemplate().isAlwaysCreateWebView()) {
                        //不用了，要重新一个新的
                        WebViewHolder newWebViewHolder = new WebViewHolder(null, new SnapshotStats(WebViewState.IDLE));
                        newWebViewHolder.setState(WebViewState.FROME_NEW);
                        newWebViewHolder.setWebView(createNewWebView(id, context, webSession));
                        snapshot = newWebViewHolder;
                    } else {
                        // A reusable snapshot with no always-create setting is not handed out.
                        snapshot = null;
                    }
                }
                return snapshot;
            }
        }
        return null;
    }

    /**
     * The session config must implement TemplateWebViewCreator; creation is flagged as preload or
     * template, with saved state taken from the tab state when present.
     */
    private WebView createNewWebView(String id, Context context, WebSession webSession) {
        WebView webView;
        TemplateWebViewCreator update = (TemplateWebViewCreator) webSession.getConfig();
        if (update == null) {
            return null;
        }
        webView = update.createTemplateWebView(wrapContext(context), id, true, webSession.getTabState() != null ? webSession.getTabState().savedState : null, webSession.getFactory());
        if (webView == null) {
            Logger2.warn(TAG, "#createWebView webView == null");
        }
        return webView;
    }

    /**
     * With no template names every id is treated as a plain WebView.
     */
    private boolean isTemplateName(String name) {
        if (templateNames == null) {
            return false;
        }
        return templateNames.contains(name);
    }


    /**
     * Detaches clients, parent and listeners and pauses the WebView; only without keepAlive is it
     * also stopped and destroyed, while listeners are cleared and the context rebound in both
     * cases.
     */
    public void recycleView(WebView webView, boolean keepAlive) {
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.onPause();
        if (!keepAlive) {
            webView.stopLoading();
            webView.destroy();
        }
        webView.setOnTouchListener(null);
        webView.setDownloadListener(null);
        rebindContext(webView, context);
    }


    /**
     * Examples: 0 or 1 gives 2, 3 stays 3, 7 gives 5.
     */
    private int clampCacheSize(int rawCacheSize) {
        if (rawCacheSize <= MIN_CACHE_SIZE) {
            return MIN_CACHE_SIZE + MIN_CACHE_SIZE;
        }
        if (rawCacheSize > MAX_CACHE_SIZE) {
            return MAX_CACHE_SIZE;
        }
        return rawCacheSize;
    }

    /**
     * Counts entries one each, so maxSize is a number of WebViews.
     */
    static class WebViewLruCache<K, V> extends LruCache<K, V> {
        WebViewLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
            // an evicted entry also releases its snapshot
            if (evicted && key instanceof String) {
                PreloadTaskManager2.getInstance().releaseSnapshot((String) key);
            }
        }
    }
}

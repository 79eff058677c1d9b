/*
 * Holds up to 100 Complex articles keyed by string in a lazily created singleton, with
 * least-recently-used eviction from android.util.LruCache. The key methods ignore null keys, and
 * putComplex ignores null articles, so a null from getComplex means either a miss or a null key.
 */
package com.garnomex.biz.item.detail.data;

import android.util.LruCache;

import com.garnomex.commonbiz.model.Complex;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ArticleCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static ArticleCache instance;
    private LruCache<String, Complex> cache;

    private ArticleCache() {
        // The default sizeOf counts each entry as 1, so 100 is an entry count: adding a 101st key
        // evicts the least recently used entry.
        cache = new LruCache<>(100);
    }

    public static ArticleCache getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6593);
        if (proxyResult.isSupported) {
            return (ArticleCache) proxyResult.result;
        }
        if (instance == null) {
            instance = new ArticleCache();
        }
        return instance;
    }

    public void putComplex(String key, Complex complex) {
        if (PatchProxy.proxy(new Object[]{key, complex}, this, changeQuickRedirect, false, 6595).isSupported) {
            return;
        }
        // LruCache.put throws NullPointerException on a null key or value, so such calls are
        // dropped here.
        if (key == null || complex == null) {
            return;
        }
        cache.put(key, complex);
    }

    public Complex getComplex(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 6597);
        if (proxyResult.isSupported) {
            return (Complex) proxyResult.result;
        }
        if (key == null) {
            return null;
        }
        // A hit also marks the entry as most recently used, which delays its eviction.
        return cache.get(key);
    }

    public void removeComplex(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 6596).isSupported) {
            return;
        }
        if (key == null) {
            return;
        }
        cache.remove(key);
    }

    public void clearAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6594).isSupported) {
            return;
        }
        // Empties the cache but keeps the singleton, so later puts go into the same instance.
        cache.evictAll();
    }
}

/*
 * Turns LruCache into a bounded set: add maps each key to one shared placeholder, so only key
 * presence and recency matter, and the least recently used key is evicted past maxSize.
 */
package com.bytedance.article.common.impression;

import android.util.LruCache;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LruCacheSet<K> extends LruCache<K, Object> {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final Object sValue = new Object();

    public LruCacheSet(int maxSize) {
        super(maxSize);
    }

    public void add(K k) {
        if (PatchProxy.proxy(new Object[]{k}, this, changeQuickRedirect, false, 25026).isSupported) {
            return;
        }
        super.put(k, sValue);
    }
}

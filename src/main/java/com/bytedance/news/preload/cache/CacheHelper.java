/*
 * Checks preload requests against a CacheStorage: whether a fresh entry exists, whether a
 * request's stored body passes its listener's filter, and reading a whole entry body as UTF-8
 * text. Freshness comes from the fetch-time and cache-time headers that CacheJob writes. An
 * expired template entry also has its rows dropped from the TemplateStore.
 */
package com.bytedance.news.preload.cache;

import java.io.IOException;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

class CacheHelper {

    private static final String TAG = "CacheUtil";

    /**
     * True only when the storage holds an entry for the key and isExpired says it has not expired.
     * A null storage counts as not cached.
     */
    static boolean isCached(CacheStorage localStore, CacheRequest request) {
        CacheEntry cacheEntry = localStore != null ? localStore.getEntry(request.getKey()) : null;
        if (PreloadUtil.closeIfPresent(cacheEntry) && !isExpired(cacheEntry, request)) {
            if (PreloadManager.debug) {
                com.ss.alog.middleware.a_2.c(TAG, "已经缓存=" + request.getUrl());
                PreloadUtil.logDebug(TAG, "已经缓存=" + request.getUrl());
            }
            return true;
        }
        return false;
    }
    //如果已经过期则直接返回true
    private static boolean isExpired(CacheEntry cacheEntry, CacheRequest request) {
        try {
            Map<String, String> headers = cacheEntry.getHeaders();
            long fetch_time = Long.parseLong(headers.get(CacheRequest.FETCH_TIME));
            long fetch_timestamp = Long.valueOf(headers.get(CacheRequest.FETCH_CACHE_TIME));
            //缓存未过期
            //如果缓存是-1，表示永远不过期
            if (fetch_timestamp == -1) {
                return false;
            }
            if (fetch_time + fetch_timestamp >= System.currentTimeMillis()) {
                return false;
            } else {
                // Only template requests keyed by a StringCacheKey also drop that key's rows from
                // the TemplateStore.
                if (request instanceof PreloadRequestImpl) {
                    if (request.getKey() instanceof StringCacheKey) {
                        String key = ((StringCacheKey) request.getKey()).getKey();
                        TemplateStore store = TemplateStoreManager.getInstance(PreloadManager.getInstance().getContext())
                                .getStore();
                        store.deleteByKey(key);
                    }
                }
            }
        } catch (Exception e) {
            com.ss.alog.middleware.a_2.b(TAG, "parse fetch time fail!!!");
            return false;
        }
        return true;
    }

    /**
     * Requests that are not PreloadRequestImpl, or that have no second listener, always pass.
     * Otherwise the stored body, null if absent, goes to that listener's filter. localStore must
     * not be null here.
     */
    static boolean passesFilter(CacheRequest request, CacheStorage localStore) {
        if (!(request instanceof PreloadRequestImpl)) {
            return true;
        }
        PreloadRequestImpl requestV2 = (PreloadRequestImpl) request;
        if (requestV2.getListener2() == null) {
            return true;
        }
        String body = readBody(localStore.getEntry(request.getKey()));
        return requestV2.getListener2().filter(body);
    }

    /**
     * Reads the whole body and always closes both the buffered source and the entry. Returns null
     * for a null entry or a failed read.
     */
    static String readBody(CacheEntry entry) {
        if (entry == null) {
            return null;
        }
        BufferedSource source = Okio.buffer(entry.getBody());
        String data = null;
        try {
            data = source.readUtf8();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            PreloadUtil.closeQuietly(source);
            entry.close();
        }
        return data;
    }

}

/*
 * Serves cached preload data through ResourceInterceptor and schedules or deletes it. Reads build
 * a templateId$$$tag$$$host key, look the entry up in CacheStorage and check its fetch-time
 * headers; an expired entry triggers a fresh preload through putCache instead of being served.
 * putCache only enqueues a PreloadRequestImpl on the dispatcher, while deleteCache removes entries
 * and their TemplateStore rows directly.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheDeleteCallback;
import com.bytedance.news.preload.cache.api.ResourceInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.Okio;

class CacheStore implements ResourceInterceptor {

    /**
     * Dispatcher that runs enqueued preload requests. When it is null, putCache does nothing, and
     * so do expiry refreshes.
     */
    private CacheDispatcher localStore;
    private CacheStorage storage;

    CacheStore(CacheDispatcher store, CacheStorage storage) {
        this.localStore = store;
        this.storage = storage;
    }

    @Override
    public String getCachedString(String key, String tag, String host) {
        CacheEntry entry = loadEntry(storage, new StringCacheKey(PreloadUtil.joinKey(key, tag, host)),null);
        if (entry == null) {
            return null;
        }
        return CacheHelper.readBody(entry);

    }

    @Override
    public CacheResult getCachedResult(String key, String tag, String host) {
        CacheResult cacheResult = new CacheResult();
        CacheEntry entry = loadEntry(storage, new StringCacheKey(PreloadUtil.joinKey(key, tag, host)),cacheResult);
        if (entry == null) {
            return cacheResult;
        }
        try {
            String data = Okio.buffer(entry.getBody()).readUtf8();
            cacheResult.setState(CacheState.CACHE_GET);
            cacheResult.setBody(data);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            entry.close();
        }

        return cacheResult;
    }


    @Override
    public void putCache(String templateId, List<String> tags, String host, CacheDeleteCallback callback) {
        // The template id alone is the request key; the tags and host travel in the options.
        String key = templateId;
        if (localStore == null) {
            return;
        }
        localStore.enqueue(PreloadRequestImpl.builder()
                .setCacheConfig(callback)
                .setKey(new StringCacheKey(key))
                .setOptions(RequestFactory
                        .newBuilder()
                        .setRetryCount(0)
                        .setTemplateId(templateId)
                        .setTags(tags)
                        .setNetwork(host)
                        .setStorage(storage)
                        .build()
                ).build());


    }

    /**
     * Finds the template's field rows (written by CacheJob) and removes each field's entry, then
     * the rows, as TemplatePreloadTask does for expired ones. An empty cacheKey names no field.
     */
    @Override
    public void deleteCache(String templateId, List<String> scope, String cacheKey, CacheDeleteCallback callback) {
        PreloadManager manager = PreloadManager.getInstance();
        // A missing PreloadManager or template id reports failure and changes nothing.
        if (manager == null || templateId == null) {
            if (callback != null) {
                callback.onFailure(templateId);
            }
            return;
        }
        TemplateStore store = TemplateStoreManager.getInstance(manager.getContext()).getStore();
        List<CacheEntry2> rows = new ArrayList<>();
        // A null or empty cacheKey selects every row of each chosen tag, and a null or empty scope
        // selects every tag.
        boolean allFields = cacheKey == null || cacheKey.isEmpty();
        if (scope == null || scope.isEmpty()) {
            rows.addAll(allFields ? store.findById(templateId) : store.findByIdAndKey(templateId, cacheKey));
        } else {
            for (String tag : scope) {
                rows.addAll(allFields ? store.findByIdAndTag(templateId, tag) : store.findByIdTagAndKey(templateId, tag, cacheKey));
            }
        }
        for (CacheEntry2 row : rows) {
            storage.removeEntry(new StringCacheKey(PreloadUtil.joinKey(row.getUrl(), row.getPath(), row.getTag())));
        }
        store.deleteAll(rows);
        // onSuccess is called even when no rows matched.
        if (callback != null) {
            callback.onSuccess(templateId);
        }
    }

    /**
     * Returns an open entry that the caller must close, or null; a null cacheResult means no state
     * is recorded. Example: for an entry fetched at 1000 with cache time 500, a read at 1600 gives
     * 600 > 500, so the entry is closed, CACHE_EXPIRED is set and a refresh is queued.
     */
    private CacheEntry loadEntry(CacheStorage cacheStorage, StringCacheKey key,CacheResult cacheResult) {
        if (cacheStorage == null || key == null) {
            return null;
        }

        CacheEntry entry = cacheStorage.getEntry(key);
        if (entry == null) {
            if (cacheResult != null) {
                cacheResult.setState(CacheState.CACHE_NONE);
                cacheResult.setBody((String)null);
            }
            return null;
        }

        if (entry == null) {
            return null;
        }

        Map<String, String> headers = entry.getHeaders();
        try {
            long fetch_time = Long.valueOf(headers.get(CacheRequest.FETCH_TIME));
            long fetch_timestamp = Long.valueOf(headers.get(CacheRequest.FETCH_CACHE_TIME));
            //如果缓存是-1，表示永远不过期
            if (fetch_timestamp == -1) {
                return entry;
            }
            if (System.currentTimeMillis() - fetch_time > fetch_timestamp) {
                evictEntry(key);
                if (cacheResult != null) {
                    cacheResult.setState(CacheState.CACHE_EXPIRED);
                    cacheResult.setBody((String)null);
                }
                entry.close();
                return null;
            }
        } catch (Exception e) {
            entry.close();
            return null;
        }

        return entry;
    }

    /**
     * Recovers the template id, tag and host from the key and queues a new preload for them,
     * rather than deleting the entry. Keys that don't split into exactly three parts are ignored;
     * for example, "t1$$$list$$$" splits into two parts because String.split drops trailing empty
     * strings.
     */
    private void evictEntry(StringCacheKey key) {
        String strKey = key.getKey();
        String[] split = PreloadUtil.splitKey(strKey);
        if (split == null || split.length != 3) {
            return;
        }
        String templateId = split[0];
        String tag = split[1];
        String host = split[2];
        List<String> tags = new ArrayList<>();
        if (tag!=null){
            tags.add(tag);
        }
        putCache(templateId, tags, host, null);

    }

}

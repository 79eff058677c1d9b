/*
 * Runs one preload request and then tells the dispatcher it finished. A plain request's cache
 * entry is stored whole under its key. A template request with a DataParser is split into one
 * stored entry per parsed field, with index rows for those fields sent to the TemplateStore, and
 * the request URL is stored under the parent key as the template itself. Every stored entry first
 * gets fetch time, cache time, tag and URL headers, which the expiry checks later read.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheKey2;
import com.bytedance.news.preload.cache.api.DataParser;
import com.bytedance.news.preload.cache.api.ParsedResult;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.Okio;

class CacheJob extends PreloadTask {
    private static final String TAG = "CacheJob";
    private CacheStorage storage;

    CacheJob(CacheRequest originRequest,
             CacheDispatcher dispatcher,
             CacheStorage storage) {
        super(originRequest, dispatcher);
        this.storage = storage;
    }

    @Override
    public void run() {
        // A template request without a parser stores nothing, but it still reaches finish below.
        if (request instanceof PreloadRequestImpl) {
            DataParser requestParser = ((PreloadRequestImpl) request).getDataParser();
            if (requestParser != null) {
                fetchFromCallback((PreloadRequestImpl) request, requestParser);
            }
        } else {
            long cacheTime = System.currentTimeMillis();
            storeAndNotify(storage, request.getCacheEntry(), request.getKey(), request, cacheTime);
        }
        request.setRetryCount(2);
        dispatcher.finish(request);
    }

    private void fetchFromCallback(PreloadRequestImpl request, DataParser requestParser) {
        CacheEntry cacheEntry = request.getCacheEntry();
        ParsedResult result = requestParser.parse(PreloadUtil.toWebResourceResponse(cacheEntry));
        String templateId = request.getTemplateId();
        String tag = result.getTag();
        Map<String, String> fields = result.getFields();
        long cacheTime = System.currentTimeMillis();
        List<CacheEntry2> entries = new ArrayList<>();
        // The cast needs the request key to be a StringCacheKey; any other key type throws
        // ClassCastException.
        StringCacheKey parentKey = (StringCacheKey) request.getKey();
        for (String field : fields.keySet()) {
            // Each field is keyed as templateId$$$tag$$$field. Fields whose value is null or empty
            // get no stream and are skipped.
            StringCacheKey strCacheKey = new StringCacheKey(PreloadUtil.joinKey(templateId, tag, field));
            InputStream fieldSteam = PreloadUtil.stringToStream(fields.get(field));
            if (fieldSteam != null) {
                // cacheEntry is reassigned here, so each later field, and the template entry
                // below, copies its headers from the previous field's entry rather than from the
                // original response.
                cacheEntry = new CacheEntry(new Gson().toJson(cacheEntry.getHeaders()),
                        Okio.source(fieldSteam),
                        strCacheKey,
                        cacheEntry.getMeta());
                storeAndNotify(storage, cacheEntry, strCacheKey, request, cacheTime);
                // The row's last value is an absolute expiry time: a cacheTime of 1000 with a
                // request cache time of 500 gives 1500.
                entries.add(new CacheEntry2(parentKey.getKey(), templateId, tag, field, cacheTime + request.getCacheTime()));
            }
        }
        TemplateStore store = TemplateStoreManager.getInstance(PreloadManager.getInstance().getContext())
                .getStore();
        store.insertAll(entries);
        //存放模版
        String tempData = request.getUrl();
        InputStream tempStream = PreloadUtil.stringToStream(tempData);
        CacheEntry tempCacheEntry = new CacheEntry(new Gson().toJson(cacheEntry.getHeaders()),
                Okio.source(tempStream),
                request.getKey(),
                cacheEntry.getMeta());
        storeAndNotify(storage, tempCacheEntry, request.getKey(), request, cacheTime);
    }

    /**
     * Metadata is attached before the put so the stored headers include it, and the entry passed
     * in is closed once it has been stored.
     */
    private void storeAndNotify(CacheStorage cacheStorage,
                                CacheEntry cacheEntry,
                                CacheKey2 key,
                                CacheRequest request,
                                long cacheTime) {
        attachMetadata(cacheEntry, request, cacheTime);
        cacheStorage.removeEntry(key);
        cacheStorage.putEntry(key, cacheEntry);
        if (PreloadManager.debug) {
            com.ss.alog.middleware.a_2.c(TAG, "读取cache数据 = " + request.getUrl());
            PreloadUtil.logSource(TAG, storage.getEntry(key).getBody());
            com.ss.alog.middleware.a_2.c(TAG, "下载成功=" + request.getUrl());
        }
        PreloadUtil.closeQuietly(cacheEntry);
    }

    /**
     * Writes the four FETCH_* values into the entry's header map, then re-serialises the whole map
     * as the entry's headers JSON.
     */
    private void attachMetadata(CacheEntry entry, CacheRequest request, long cacheTime) {
        Map<String, String> headers = entry.getHeaders();
        headers.put(CacheRequest.FETCH_TIME, String.valueOf(cacheTime));
        headers.put(CacheRequest.FETCH_CACHE_TIME, String.valueOf(request.getCacheTime()));
        headers.put(CacheRequest.FETCH_TAG, request.getTag());
        headers.put(CacheRequest.FETCH_URL, request.getUrl());
        String metaStr = new Gson().toJson(headers);
        entry.setHeadersJson(metaStr);
    }
}

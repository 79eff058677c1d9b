/*
 * Preloads ad page resources and serves them back to a WebView from disk. preload queues a fetch
 * task that asks the preload endpoint to describe a site for one site id and creative id. It then
 * queues one dispatch task per item, and each task stores that item's inline content or downloaded
 * body, behind a small header block, in one of two disk caches chosen by the item's level.
 * Progress for each creative lives in concurrent maps keyed by creative id. The dispatch task that
 * brings the remaining count to zero reports onFinish and clears those maps, and cancel clears
 * them early. getCachedResponse reads stored items back, but only for creatives whose parsed site
 * is still held in the in-memory map of recent sites.
 */
package com.ss.android.adpreload;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.WebResourceResponse;

import com.ss.android.adpreload.PreloadCallback.PreloadFinishInfo;
import com.ss.android.adpreload.data.model.PreloadItem;
import com.ss.android.adpreload.data.model.PreloadResult;
import com.ss.android.adpreload.data.model.PreloadSite;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class AdPreloadManager2 {

    /**
     * Disk cache names for items of level 100 and level 200. getCacheFile and getCachedResponse
     * check them in that order.
     */
    private static final String CACHE_KEY = "ad_webview_preload_cache_level1";
    private static final String CACHE_KEY_L2 = "ad_webview_preload_cache_level2";
    /**
     * Relative path handed to the configured fetch call together with the site_id and creative_id
     * parameters.
     */
    private static final String HTTP_PRELOAD = "/api/ad/v1/preload/";

    /**
     * volatile is what lets getInstance test this field outside the lock and still see a fully
     * built instance.
     */
    private static volatile AdPreloadManager2 sInstance;
    /**
     * Number of dispatch tasks still pending for each creative. An absent entry means the preload
     * finished or was cancelled, and dispatch tasks then skip the finish callback.
     */
    private final Map<Long, AtomicInteger> preloadStats = new ConcurrentHashMap<>();
    private final Map<Long, PreloadCallback> listeners = new ConcurrentHashMap<>();
    /**
     * Running statistics handed to the listener's onFinish. Dispatch tasks read it with get and
     * tolerate null after removal.
     */
    private final Map<Long, PreloadFinishInfo> finishInfos = new ConcurrentHashMap<>();
    /**
     * Time the first item of a creative was queued. The dispatch task that removes it reports the
     * queue wait through onProgress.
     */
    private final Map<Long, Long> preloadTimes = new ConcurrentHashMap<>();
    private Context context;
    private PreloadCache cache;
    private PreloadCache cacheL2;
    /**
     * Keeps the 10 most recently parsed sites by creative id. Once a creative is evicted,
     * getCachedResponse returns null for it even if its files are still on disk.
     */
    private final LruCache<Long, PreloadSite> preloadSiteMap = new LruCache<>(10);

    /**
     * GlobalConfig must already hold a context before the first getInstance call. Level one gets
     * 1024*1024*4 = 4,194,304 bytes and level two gets 16,777,216 bytes.
     */
    private AdPreloadManager2() {
        context = GlobalConfig.getContext();
        cache = PreloadCache.create(context, CACHE_KEY, 1024 * 1024 * 4);
        cacheL2 = PreloadCache.create(context, CACHE_KEY_L2, 1024 * 1024 * 16);
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from building two instances.
     */
    public static AdPreloadManager2 getInstance() {
        if (sInstance == null) {
            synchronized (AdPreloadManager2.class) {
                if (sInstance == null) {
                    sInstance = new AdPreloadManager2();
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only the disk caches are emptied. Tracking maps and the recent-site map keep their entries.
     */
    public void clearCaches() {
        cache.remove();
        cacheL2.remove();
    }

    public long getCacheSize() {
        return cache.getSize() + 0 + cacheL2.getSize();
    }

    /**
     * Input with an empty site id or a creative id of zero or less is dropped without any
     * callback. The fetch is queued under the creative id, which is the key cancel later uses.
     */
    public void preload(final String siteId, final long creativeId,
                        final PreloadCallback listener) {
        if (TextUtils.isEmpty(siteId) || creativeId <= 0) {
            return;
        }
        PreloadExecutor.execute(creativeId, new PreloadFetchTask(siteId, creativeId, listener));
    }

    /**
     * Cancels queued work for the id, then ends a still-tracked preload with onFinish(true, info),
     * removing the info in the same call. A dispatch task already running afterwards finds no
     * count and returns, so onFinish is not called twice.
     */
    public void cancel(long adId) {
        PreloadExecutor.cancel(adId);
        AtomicInteger currCount = preloadStats.get(adId);
        if (currCount == null) {//预加载任务已经完成
            return;
        }
        preloadStats.remove(adId);
        PreloadCallback listener = listeners.get(adId);
        if (listener != null) {
            listener.onFinish(true, finishInfos.remove(adId));
            listeners.remove(adId);
        }
    }

    public File getCacheFile(String url) {
        Uri uri = Uri.parse(url);
        String siteId = uri.getHost() + "/" + uri.getPath();
        if (!siteId.endsWith("/")) {
            siteId += "/";
        }
        File file = cache.getFile(siteId);
        if (file == null) {
            file = cacheL2.getFile(siteId);
        }
        return file;
    }

    /**
     * Returns null when either argument is empty or invalid, when the creative's site is no longer
     * in the recent-site map, when neither cache holds the path, or when the header block lacks a
     * content type or body.
     */
    public CachedResponse getCachedResponse(String siteId, long creativeId) {
        if (TextUtils.isEmpty(siteId) || creativeId <= 0) {
            return null;
        }
        PreloadSite site = preloadSiteMap.get(creativeId);
        if (site == null) {
            return null;
        }
        Uri uri = Uri.parse(siteId);
        String path = uri.getHost() + "/" + uri.getPath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        InputStream stream = cache.openStream(path);
        if (stream == null) {
            stream = cacheL2.openStream(path);
        }
        if (stream != null) {
            // Parses the header block that downloadOrCache wrote ahead of the body. Here it
            // expects content-type and size, and the remaining data is left readable through
            // getStream.
            HeaderStream headerStream = new HeaderStream();
            try {
                headerStream.readHeaders(stream);
                String contentType = headerStream.getHeader("content-type");
                if (TextUtils.isEmpty(contentType)) {
                    closeQuietly(stream);
                    return null;
                }
                if (headerStream.getStream() == null) {
                    closeQuietly(stream);
                    return null;
                }
                // These start at zero so that a missing or non-numeric size header yields a
                // response with all three values at 0. The parse throws before count and totalSize
                // are assigned.
                int size = 0;
                int count = 0;
                long totalSize = 0;
                try {
                    size = Integer.parseInt(headerStream.getHeader("size"));
                    count = site.getItemCount();
                    totalSize = site.getTotalSize();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The response takes over the open body stream, so it is not closed on the success
                // path.
                WebResourceResponse response = new WebResourceResponse(contentType, "UTF-8",
                        headerStream.getStream());
                // The builder receives the header size, the site's item count and the site's total
                // size.
                return new CachedResponse.CachedResponseBuilder().withContentLength(size)
                        .withFlags(count).withTimestamp(totalSize).withResponse(response).build();
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(stream);
            }
        }
        return null;
    }

    /**
     * Close failures are only printed, so callers already on a failure path return their null
     * unchanged.
     */
    private static void closeQuietly(InputStream s) {
        try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the item's level maps to a cache (100 or 200), its URL is non-empty, and its host
     * path is already stored. The fetch task counts these hits before queuing any downloads.
     */
    private boolean cacheItem(PreloadItem item) {
        PreloadCache store = null;
        switch (item.getLevel()) {
            case 100:
                store = cache;
                break;
            case 200:
                store = cacheL2;
                break;
        }
        if (store == null) {
            return false;
        }
        if (TextUtils.isEmpty(item.getUrl())) {
            return false;
        }
        return store.contains(item.getHostPath());
    }

    /**
     * Handles one item of a creative's site. It updates the shared statistics and the per-screen
     * timing, and decrements the pending count that decides when onFinish fires.
     */
    private class PreloadDispatchTask implements Runnable {

        private final PreloadSite site;
        private final PreloadItem item;
        private final String siteId;
        private final long adId;

        PreloadDispatchTask(String siteId, long adId, PreloadItem item, PreloadSite site) {
            this.siteId = siteId;
            this.item = item;
            this.site = site;
            this.adId = adId;
        }

        @Override
        public void run() {
            // remove rather than get, so the wait is reported by whichever task takes the entry
            // first.
            Long queuedAt = preloadTimes.remove(adId);
            if (queuedAt != null) {
                long waitTime = System.currentTimeMillis() - queuedAt;
                PreloadCallback listener = listeners.get(adId);
                if (listener != null) {
                    listener.onProgress(adId, waitTime);
                }
                AdPreloadManager.log("preload dispatch url, adId:" + adId + ", url:" + (item == null ? "unknow" :
                        item.getUrl()) + ", waitTime:" + waitTime);
                preloadTimes.remove(adId);
            }
            // May be null when cancel has already removed the creative's info. Every use below
            // checks for that.
            PreloadFinishInfo info = finishInfos.get(adId);
            boolean cacheState = false;
            long start = SystemClock.elapsedRealtime();
            boolean hasError = false;
            // Any Throwable is caught, so a failed item still decrements the counters below. It is
            // added to the error count but not to the preload count or size.
            try {
                cacheState = downloadOrCache();
            } catch (Throwable e) {
                e.printStackTrace();
                hasError = true;
                if (info != null) {
                    info.getPreloadErrorCount().addAndGet(1);
                }
                long end = SystemClock.elapsedRealtime();
                AdPreloadManager.log("preload dispatch error, url:" + (item == null ? "unkonw" :
                        item.getHostPath()) + "error:" + e.getMessage() + ", time:" + (end -
                        start));
            }
            long end = SystemClock.elapsedRealtime();
            AdPreloadManager.log("preload dispatch finish, url:" + (item == null ? "unkonw" : item.getHostPath()) +
                    ", isCache:" + cacheState + ", time:" + (end - start));
            // Each item adds its start and end times to its screen's sorted set. When the screen's
            // counter reaches zero, the span from the earliest start to the latest end is
            // recorded. For example, items running 100–250 and 180–400 give 300.
            TreeSet<Long> times = site.getOrCreateTimes(item.getScreen());
            times.add(start);
            times.add(end);
            AtomicInteger screenCount = site.getScreenCounts().get(item.getScreen());
            if (screenCount != null) {
                screenCount.decrementAndGet();
            }
            if (!hasError && info != null) {
                info.addPreloadCount(1);
                info.addPreloadSize(item.getSize());
                if (cacheState) {
                    info.addCacheCount(1);
                    info.addCacheSize(item.getSize());
                }
                if (screenCount != null && screenCount.get() == 0) {
                    long startTime = times.first();
                    long endTime = times.last();
                    info.putScreenTime(item.getScreen(), Math.abs(endTime - startTime));
                }
            }
            // A missing count means the creative was cancelled or already finished. The item's
            // statistics above are still applied, but no callback fires.
            AtomicInteger count = preloadStats.get(adId);
            if (count == null) {
                return;
            }
            // The task that takes the count to zero reports onFinish(false, info) and clears the
            // creative's count, listener and info.
            int c = count.decrementAndGet();
            if (c == 0) {
                PreloadCallback listener = listeners.get(adId);
                if (listener != null) {
                    listener.onFinish(false, info);
                    listeners.remove(adId);
                    AdPreloadManager.log("preload callback finish, adId:" + adId + ", finishInfo:" +
                            (info == null ? "empty" : info.toString()));
                }
                preloadStats.remove(adId);
                finishInfos.remove(adId);
            }
        }

        /**
         * Returns true only when the item was already in its cache before this task stored
         * anything. False covers unsupported levels, empty URLs, an inline write made now, or a
         * download that has merely been started.
         */
        private boolean downloadOrCache() throws Exception {
            int level = item.getLevel();
            final PreloadCache store = level == 100 ? cache : level == 200 ? cacheL2 : null;
            if (store == null) {
                return false;
            }
            if (TextUtils.isEmpty(item.getUrl())) {
                return false;
            }
            if (store.contains(item.getHostPath())) {
                return true;
            }

            // Header keys must match the names getCachedResponse reads back.
            HeaderStream headers = new HeaderStream();
            headers.putHeader("content-type", item.getContentType());
            headers.putHeader("size", String.valueOf(item.getSize()));

            String content = item.getContent();
            if (!TextUtils.isEmpty(content)) {
                // Inline content is written synchronously, and getBytes uses the platform default
                // charset.
                headers.setStream(new ByteArrayInputStream(content.getBytes()));
                if (store.contains(item.getHostPath())) {
                    return true;
                }
                store.writeStream(item.getHostPath(), headers.toStream());
                return false;
            } else {
                if (store.contains(item.getHostPath())) {
                    return true;
                }
                final long startTime = System.currentTimeMillis();
                // The body is written inside the consumer whenever it is called. A write error
                // there is printed and never reaches the counters, and the method returns false
                // right after starting the request.
                GlobalConfig.getConfig().preload(item.getUrl(), new StreamConsumer() {
                    @Override
                    public void consume(InputStream is) {
                        AdPreloadManager.log("preload url download, url:" + item.getHostPath() + ", time:" + (System.currentTimeMillis() - startTime));
                        headers.setStream(is);
                        try {
                            store.writeStream(item.getHostPath(), headers.toStream());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return false;
            }
        }

    }

    /**
     * Fetches the site description, reports the response through logResponse, then registers
     * tracking state and queues one dispatch task per item.
     */
    private class PreloadFetchTask implements Runnable {

        private final String siteId;
        private final long creativeId;
        private final PreloadCallback listener;

        public PreloadFetchTask(String siteId, long creativeId, PreloadCallback listener) {
            this.siteId = siteId;
            this.creativeId = creativeId;
            this.listener = listener;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            PreloadResult result = null;
            try {
                result = GlobalConfig.getConfig().fetch(HTTP_PRELOAD, buildParams());
                String content = result.getMessage();
                // Each early return below reports failure with cacheStatus 0 and registers
                // nothing, so onStart and onFinish never fire for that creative.
                if (TextUtils.isEmpty(content)) {
                    listener.logResponse(creativeId, result.getCode(), true, 0, start, null);
                    return;
                }
                JSONObject json = new JSONObject(content);
                if (!TextUtils.equals(json.optString("message"), "success")) {
                    listener.logResponse(creativeId, result.getCode(), true, 0, start, null);
                    return;
                }
                if (json.isNull("data")) {
                    listener.logResponse(creativeId, result.getCode(), true, 0, start, null);
                    return;
                }
                PreloadSite site = PreloadSite.parse(json.optJSONObject("data"));
                if (site == null || site.getItems() == null || site.getItems().size() <= 0) {
                    listener.logResponse(creativeId, result.getCode(), true, 0, start, null);
                    return;
                }
                // The site id in the response must equal the requested one exactly, or the whole
                // site is rejected.
                if (!TextUtils.equals(site.getSiteId(), String.valueOf(siteId))) {
                    listener.logResponse(creativeId, result.getCode(), true, 0, start, null);
                    return;
                }
                // cacheStatus is 0 when no item is cached, 1 when some are, and 2 when all are.
                // For example, 3 of 5 cached items give 1.
                int cacheCount = 0;
                int cacheStatus = 0;
                for (PreloadItem item : site.getItems().values()) {
                    if (cacheItem(item)) {
                        cacheCount += 1;
                    }
                }
                if (cacheCount <= 0) {
                    cacheStatus = 0;
                } else if (cacheCount < site.getItems().size()) {
                    cacheStatus = 1;
                } else if (cacheCount == site.getItems().size()) {
                    cacheStatus = 2;
                } else {
                    cacheStatus = -1;
                }
                listener.logResponse(creativeId, result.getCode(), false, cacheStatus, start,
                        null);
                final PreloadFinishInfo info = new PreloadFinishInfo();
                info.setTotalCount(site.getItemCount());
                info.setTotalSize(site.getTotalSize());
                info.setScreenCount(site.getScreenCounts().size());
                // The tracking maps are filled before any dispatch task is queued, so every task
                // finds its count, info and listener.
                preloadStats.put(creativeId, new AtomicInteger(site.getItems().size()));
                finishInfos.put(creativeId, info);
                listeners.put(creativeId, listener);
                if (site.getItems().size() > 0) {
                    AdPreloadManager.log("preload callback start, adId:" + creativeId);
                    listener.onStart();
                }
                // The site is stored before dispatch so that getCachedResponse can serve items as
                // soon as they are written.
                preloadSiteMap.put(creativeId, site);
                for (final PreloadItem item : site.getItems().values()) {
                    PreloadDispatchTask task = new PreloadDispatchTask(siteId,
                            creativeId,
                            item,
                            site
                    );
                    // Keeps the earliest queue time when an entry is still present, so the
                    // reported wait covers the first item queued after it was set.
                    if (!preloadTimes.containsKey(creativeId)) {
                        preloadTimes.put(creativeId, System.currentTimeMillis());
                    }
                    // Queued under the creative id, the same key cancel uses to stop pending
                    // items.
                    PreloadExecutor.execute(creativeId, task);
                }
            } catch (Exception e) {
                if (result != null) {
                    listener.logResponse(creativeId, result.getCode(), true, -1, start,
                            e.getMessage());
                } else {
                    listener.logResponse(creativeId, -1, true, -1, start, e.getMessage());
                }
            }
        }

        /**
         * Both values are sent as strings under the keys site_id and creative_id.
         */
        private Map<String, String> buildParams() {
            Map<String, String> params = new HashMap<>();
            params.put("site_id", String.valueOf(siteId));
            params.put("creative_id", String.valueOf(creativeId));
            return params;
        }

    }

}

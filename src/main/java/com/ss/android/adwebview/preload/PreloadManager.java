/*
 * Singleton background thread that fetches preload configuration for ads and sites from the server
 * and downloads their resources into a disk cache. Public calls check the in-flight sets and two
 * five-entry caches on the caller's thread. They then post a LoadV2Task (by ad id) or a LoadV3Task
 * (by site id) to the worker handler. That task fetches and parses a PreloadWrapper, caches it,
 * and starts a batch task that downloads items five at a time, re-posting itself until it finishes
 * or is cancelled. Calls made before the worker looper exists are queued and replayed later on the
 * main thread. Site entries are persisted through PreloadStore and restored in the constructor.
 */
package com.ss.android.adwebview.preload;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.ad.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreloadManager extends HandlerThread {

    private static final String TAG = "AdPreloadManagerV2";

    private static final String V2_PATH = "/api/ad/preload_ad/v2/";
    private static final String V3_PATH = "/api/ad/preload_ad/v3/";
    private static final String PRELOAD_TYPE = "preload";
    private static final String SHOWCASE_TYPE = "showcase";

    /**
     * Both caches drop their eldest entry as soon as a sixth entry is added.
     */
    private static final int MAX_CACHE_SIZE = 5;
    /**
     * 1 MiB is 1048576 bytes. An item whose declared content_size is above this ends the download
     * chain it belongs to.
     */
    private static final long MAX_FILE_SIZE = 1 * 1024 * 1024; //1M; 上限

    private static volatile PreloadManager instance;
    /**
     * False before the first start and after quit or quitSafely. While false, preload calls return
     * at once and getInstance builds and starts a fresh thread.
     */
    private static volatile boolean running;
    /*拉起加载广告配置的动作和下载广告资源的动作都在该线程的队列中执行。*/
    private volatile Handler workerHandler;
    private volatile Handler mainHandler;

    /**
     * Holds ids that have a load or download chain under way. An id is added before posting and
     * removed when its chain ends, fails early or is cancelled, so repeat calls for the same id
     * are ignored in the meantime.
     */
    private Set<Long> adIdInFlight;
    private Set<String> siteInFlight;
    /**
     * Holds calls that arrived before workerHandler existed. They are replayed on the main thread
     * once the looper is ready, and then the list is discarded.
     */
    private List<Runnable> pendingTasks;
    /**
     * Insertion order is used, so putting an id that is already present does not move it. Eviction
     * follows first insertion.
     */
    private final LinkedHashMap<Long, PreloadWrapper> adCache = new LinkedHashMap<Long, PreloadWrapper>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, PreloadWrapper> eldest) {
            return size() > MAX_CACHE_SIZE;
        }
    };

    /**
     * Maintain a max limit cached {@link PreloadWrapper}
     * add {@link PreloadCallback} to monitor when the data you want is prepared
     */
    private final LinkedHashMap<String, PreloadWrapper> siteCache = new LinkedHashMap<String, PreloadWrapper>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PreloadWrapper> eldest) {
            return size() > MAX_CACHE_SIZE;
        }
    };

    private com.ss.android.adpreload.DiskCache cacheManager;
    private PreloadStore store;

    private PreloadManager() {
        super("preload");
        cacheManager = com.ss.android.adpreload.DiskCache.getInstance(com.ss.android.adwebview.base.BaseConfig.getAppInfo().context);
        adIdInFlight = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
        siteInFlight = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        store = new PreloadStore(com.ss.android.adwebview.base.BaseConfig.getAppInfo().context);
        // siteCache is refilled from SharedPreferences here, so site data survives restarts.
        // adCache always starts empty.
        store.restore(siteCache);
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (PreloadManager.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * Double-checked creation. It also replaces an instance whose thread was quit, because running
     * turns false then.
     */
    public static PreloadManager getInstance() {
        if (instance == null || !running) {
            synchronized (PreloadManager.class) {
                if (instance == null || !running) {
                    instance = new PreloadManager();
                    instance.start();
                    running = true;
                }
            }
        }
        return instance;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Runs on the new thread before its loop starts. So workerHandler and mainHandler are both
        // set before any posted task runs, and LoadV3Task depends on that for mainHandler.
        workerHandler = new Handler(getLooper());
        // Each replayed task calls preloadAd or preloadSite again; these now find workerHandler
        // set and post to it.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (pendingTasks != null) {
                    for (Runnable task : pendingTasks) {
                        task.run();
                    }
                    pendingTasks = null;
                }
            }
        });
    }

    @Override
    public boolean quitSafely() {
        running = false;
        // With workerHandler null and running false, later preload calls return immediately until
        // getInstance starts a new thread.
        workerHandler = null;
        return super.quitSafely();
    }

    @Override
    public boolean quit() {
        running = false;
        workerHandler = null;
        return super.quit();
    }

    /**
     * Removes the whole preload group from disk and empties both caches. It then persists the
     * empty site map, so the next restore yields nothing.
     */
    public void clearCache() {
        cacheManager.remove(PRELOAD_TYPE);
        synchronized (adCache) {
            adCache.clear();
        }
        synchronized (siteCache) {
            siteCache.clear();
            store.save(siteCache);
        }
    }

    public void preloadAd(final long adId, final String siteId) {

        // Does nothing unless all of these hold: adId is positive, the thread is running,
        // preloading is enabled, the id is not in flight and it is not already cached.
        if (adId > 0 && running && com.ss.android.adwebview.base.BaseConfig.getSettings().isPreloadEnabled() && !adIdInFlight.contains(adId)) {
            synchronized (adCache) {
                if (adCache.keySet().contains(adId)) {
                    return;
                }
            }
            if (workerHandler == null) {
                if (pendingTasks == null) {
                    pendingTasks = new LinkedList<>();
                }
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        preloadAd(adId, siteId);
                    }
                });
                return;
            }
            // The id is marked in flight before posting, so a second call that arrives before the
            // task runs is ignored.
            adIdInFlight.add(adId);
            workerHandler.post(new LoadV2Task(adId, siteId));
        }

    }

    public void preloadSite(final long adId, final String siteId, final String channelSrc, final String sdkVersion,
                            final PreloadCallback callback) {
        // A cached, unexpired wrapper is handed to the callback synchronously on the caller's
        // thread; otherwise the result arrives later on the main thread. If the site is already in
        // flight, the call returns without invoking the callback.
        if (running && com.ss.android.adwebview.base.BaseConfig.getSettings().isPreloadEnabled() && !siteInFlight.contains(siteId)) {
            PreloadWrapper wrapper;
            synchronized (siteCache) {
                wrapper = siteCache.get(siteId);
            }
            if (wrapper != null && wrapper.getExpireTime() > System.currentTimeMillis()) {
                if (callback != null) {
                    callback.onLoaded(wrapper);
                }
                return;
            }

            if (workerHandler == null) {
                if (pendingTasks == null) {
                    pendingTasks = new LinkedList<>();
                }
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        preloadSite(adId, siteId, channelSrc, sdkVersion, callback);
                    }
                });
                return;
            }
            siteInFlight.add(siteId);
            workerHandler.post(new LoadV3Task(adId, buildParams(adId, siteId,
                    SHOWCASE_TYPE, channelSrc, sdkVersion), siteId, siteCache, callback));
        }
    }


    /**
     * Fetches the v3 config for a site, then caches and persists the wrapper. It notifies the
     * callback on the main thread and starts the site download chain.
     */
    private class LoadV3Task implements Runnable {

        private long adId;
        private String siteId;
        private Map<String, String> params;
        private LinkedHashMap<String, PreloadWrapper> cache;
        private PreloadCallback callback;

        LoadV3Task(long adId, Map<String, String> params, String siteId, LinkedHashMap<String, PreloadWrapper> cache,
                   PreloadCallback callback) {
            this.adId = adId;
            this.siteId = siteId;
            this.params = params;
            this.cache = cache;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                final PreloadWrapper wrapper = new PreloadWrapper();
                fetchAdIds(wrapper, V3_PATH, params);

                // The ad-id array is not used here, so the wrapper is cached, saved and passed to
                // the callback even for an empty or non-success response. The save runs under the
                // siteCache lock because it iterates the map.
                synchronized (siteCache) {
                    cache.put(siteId, wrapper);
                    store.save(siteCache);
                }
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(wrapper);
                        }
                    });
                }
                // siteInFlight stays set from here until SitePreloadTask ends, so the site cannot
                // be loaded again meanwhile.
                if (wrapper.getResources() == null) {
                    siteInFlight.remove(siteId);
                    return;
                }
                ArrayList<PreloadItem> data = new ArrayList(wrapper.getResources().values());

                workerHandler.post(new SitePreloadTask(data, 0, siteId, false));
                Logger.debug(TAG, "begin to preload data , adId: " + adId);
            } catch (Throwable t) {
                siteInFlight.remove(siteId);
                t.printStackTrace();
                Logger.debug(TAG, "loading data occured exception, adId: " + adId);
            }
        }
    }

    /**
     * Fetches the v2 config for an ad. The response lists ad ids that share the same resources,
     * and each of them is mapped to the one wrapper.
     */
    private class LoadV2Task implements Runnable {

        private long adId;
        private String siteId;

        LoadV2Task(long adId, String siteId) {
            this.adId = adId;
            this.siteId = siteId;
        }

        @Override
        public void run() {
            try {
                final PreloadWrapper wrapper = new PreloadWrapper();
                JSONArray jArray = fetchAdIds(wrapper, V2_PATH, buildAdParams(adId, siteId));
                // Null covers empty responses, non-success messages, missing or empty resources
                // and a missing ad_id list; nothing is cached in those cases.
                if (jArray == null) {
                    adIdInFlight.remove(adId);
                    return;
                }
                // Example: ad_id [11, 12, 13] adds three keys that point at one wrapper. Because
                // the cache holds five entries, the earliest inserted ids fall out as more arrive.
                for (int i = 0; i < jArray.length(); i++) {
                    synchronized (adCache) {
                        adCache.put(jArray.optLong(i), wrapper);
                    }
                }
                if (wrapper.getResources() == null) {
                    adIdInFlight.remove(adId);
                    return;
                }
                List<PreloadItem> data = new ArrayList(wrapper.getResources().values());
                workerHandler.post(new AdPreloadTask(data, 0, adId, false));
                Logger.debug(TAG, "begin to preload data , adId: " + adId);
            } catch (Throwable t) {
                adIdInFlight.remove(adId);
                t.printStackTrace();
                Logger.debug(TAG, "loading data occured exception, adId: " + adId);
            }
        }
    }

    /**
     * Parses the response into wrapper as a side effect and returns the data.ad_id array. When
     * only ad_id is missing, wrapper already holds the parsed resources even though null is
     * returned. Network exceptions propagate to the calling task's catch.
     */
    private JSONArray fetchAdIds(PreloadWrapper wrapper, String path, Map<String, String>
            params) throws Exception {

        String resJson = com.ss.android.adwebview.base.BaseConfig.getNetwork().request("GET", path, params);

        if (TextUtils.isEmpty(resJson)) {
            return null;
        }

        JSONObject jObject = new JSONObject(resJson);
        String message = jObject.optString("message");
        if ("success".equals(message) && !jObject.isNull("data")) {
            jObject = jObject.optJSONObject("data");
            wrapper.parse(jObject);
            if (wrapper.getResources() == null || wrapper.getResources().isEmpty())
                return null;

            JSONArray jArray = jObject.optJSONArray("ad_id");
            if (jArray == null || jArray.length() == 0)
                return null;

            return jArray;
        }
        return null;
    }

    /**
     * Null when the ad id was never loaded or has been evicted.
     */
    public Map<String, PreloadItem> getResources(long adId) {

        synchronized (adCache) {
            return adCache.get(adId) == null ? null : adCache.get(adId).getResources();
        }

    }

    /**
     * Unlike preloadSite, this does not check the wrapper's expire time.
     */
    public PreloadSiteData getWrapper(String siteId) {
        PreloadWrapper wrapper;

        synchronized (siteCache) {
            wrapper = siteCache.get(siteId);
        }

        if (wrapper != null && wrapper.getSiteData() != null) {
            return wrapper.getSiteData();
        } else {
            return null;
        }
    }

    /**
     * Pass the item's resource_url here. Downloads are stored under the MD5 of that value, not of
     * the URL that was actually fetched.
     */
    public Uri getLocalUri(String url) {
        String path = cacheManager.getFilePath(PRELOAD_TYPE, com.bytedance.common.utility.DigestUtils.md5Hex(url), false);

        if (!TextUtils.isEmpty(path))
            return Uri.fromFile(new File(path));
        else
            return null;
    }

    /**
     * Returns null for items of any other type, for items with no download URL, and when opening
     * fails with an IOException.
     */
    public InputStream openStream(PreloadItem item) {
        if (item == null)
            return null;
        InputStream inputStream = null;
        int type = item.getType();
        switch (type) {
            case PreloadItem.TYPE_IMAGE:
                PreloadItem.ImageInfo2 imageInfo = item.getImageInfo();
                if (imageInfo == null || !imageInfo.hasUrls())
                    return null;
                try {
                    inputStream = cacheManager.openInputStream(PRELOAD_TYPE, item.getLocalPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case PreloadItem.TYPE_TEXT:
                PreloadItem.UrlResource urlResource = item.getUrlResource();
                if (urlResource == null || !urlResource.hasUrl())
                    return null;
                try {
                    inputStream = cacheManager.openInputStream(PRELOAD_TYPE, item.getLocalPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return inputStream;
    }

    /**
     * Removing the id makes the running AdPreloadTask stop re-posting after its current batch. A
     * batch that has already started still completes.
     */
    public void cancelPreload(long adId) {
        if (adIdInFlight.remove(adId)) {
            Logger.debug(TAG, "removeCallBack  adId: " + adId);
        }
    }

    private Map<String, String> buildAdParams(long adId, String siteId) {
        return buildParams(adId, siteId, null, null, null);
    }

    /**
     * creative_id is always sent; every other value is sent only when non-empty. Example: adId 42,
     * siteId "s1", style "showcase" and the rest null give {creative_id=42, site_id=s1,
     * style=showcase}.
     */
    private Map<String, String> buildParams(long adId, String siteId, String
            style, String channelSrc, String sdkVersion) {
        Map<String, String> params = new HashMap<>();
        params.put("creative_id", String.valueOf(adId));
        if (!TextUtils.isEmpty(siteId)) {
            params.put("site_id", siteId);
        }
        if (!TextUtils.isEmpty(channelSrc)) {
            params.put("utm_source", channelSrc);
        }
        if (!TextUtils.isEmpty(style)) {
            params.put("style", style);
        }
        if (!TextUtils.isEmpty(sdkVersion)) {
            params.put("sdk_version", sdkVersion);
        }
        return params;
    }

    /**
     * Downloads an ad's items five per run and re-posts itself for the next batch, so other queued
     * work on the thread can run in between.
     */
    private class AdPreloadTask implements Runnable {
        private static final int BATCH_SIZE = 5;

        private final List<PreloadItem> items;
        private final int startIndex;
        private final long adId;
        private final boolean retry;

        private AdPreloadTask(List<PreloadItem> items, int startIndex, long adId, boolean retry) {
            this.items = items;
            this.startIndex = startIndex;
            this.adId = adId;
            this.retry = retry;
        }

        @Override
        public void run() {
            try {
                if (startIndex < 0 || items == null || startIndex >= items.size())
                    return;

                int i;
                for (i = startIndex; i < startIndex + BATCH_SIZE && i < items.size(); i++) {
                    PreloadItem item = items.get(i);

                    // One invalid item ends the whole chain and frees the id, and later items are
                    // not downloaded. Invalid means null, no resource_url, or a declared size over
                    // MAX_FILE_SIZE.
                    if (item == null || TextUtils.isEmpty(item.getResourceUrl())
                            || item.getContentSize() > MAX_FILE_SIZE) {
                        adIdInFlight.remove(adId);
                        return;
                    }

                    // Items already on disk under their MD5 key are skipped, so loading an ad
                    // again after eviction from adCache does not download them again.
                    if (cacheManager.contains(PRELOAD_TYPE, item.getLocalPath())) {
                        continue;
                    }
                    switch (item.getType()) {
                        case PreloadItem.TYPE_IMAGE:
                            preloadImage(item);
                            break;
                        case PreloadItem.TYPE_TEXT:
                            preloadText(item);
                            break;
                        default:
                            break;
                    }

                    Logger.debug(TAG, "PreLoadRunnable, count: " + i + " adId: " + adId);
                }

                // Example: with 12 items, runs start at 0, 5 and 10. The third run ends with i =
                // 12 and clears the in-flight entry.
                if (i < items.size() && adIdInFlight.contains(adId)) {
                    workerHandler.post(new AdPreloadTask(items, i, adId, retry));
                } else {
                    adIdInFlight.remove(adId);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                Logger.debug(TAG, "PreLoadRunnable: throwable " + t.getMessage());
            }
        }
    }

    /**
     * Same batching as AdPreloadTask, keyed by site id. No public method removes a site from
     * siteInFlight, so this chain runs until the end or until the first invalid item.
     */
    private class SitePreloadTask implements Runnable {
        private static final int BATCH_SIZE = 5;

        private final List<PreloadItem> items;
        private final int startIndex;
        private final String siteId;
        private final boolean retry;

        private SitePreloadTask(List<PreloadItem> items, int startIndex, String siteId, boolean retry) {
            this.items = items;
            this.startIndex = startIndex;
            this.siteId = siteId;
            this.retry = retry;
        }

        @Override
        public void run() {
            try {
                if (startIndex < 0 || items == null || startIndex >= items.size())
                    return;

                int i;
                for (i = startIndex; i < startIndex + BATCH_SIZE && i < items.size(); i++) {
                    PreloadItem item = items.get(i);

                    if (item == null || TextUtils.isEmpty(item.getResourceUrl())
                            || item.getContentSize() > MAX_FILE_SIZE) {
                        siteInFlight.remove(siteId);
                        return;
                    }

                    if (cacheManager.contains(PRELOAD_TYPE, item.getLocalPath())) {
                        continue;
                    }
                    switch (item.getType()) {
                        case PreloadItem.TYPE_IMAGE:
                            preloadImage(item);
                            break;
                        case PreloadItem.TYPE_TEXT:
                            preloadText(item);
                            break;
                        default:
                            break;
                    }

                    Logger.debug(TAG, "PreLoadRunnable, count: " + i + " siteId: " + siteId);
                }

                if (i < items.size() && siteInFlight.contains(siteId)) {
                    workerHandler.post(new SitePreloadTask(items, i, siteId, retry));
                } else {
                    siteInFlight.remove(siteId);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                Logger.debug(TAG, "PreLoadRunnable: throwable " + t.getMessage());
            }
        }
    }

    /**
     * 预加载项，文本资源
     *
     * @param item
     */
    private void preloadText(final PreloadItem item) throws IOException {
        if (item == null) return;

        // Download errors are only printed. The calling batch then moves on to the next item.
        PreloadItem.UrlResource urlResource = item.getUrlResource();
        if (urlResource == null || !urlResource.hasUrl())
            return;
        //UrlResource，下载文本内容
        try {
            com.ss.android.adwebview.base.BaseConfig.getNetwork().download(urlResource.url, new com.ss.android.adwebview.base.api.NetworkClient.StreamCallback() {
                @Override
                public void onStream(InputStream inputStream) throws Exception {
                    if (inputStream == null) return;
                    // Stored under localPath, the MD5 of resource_url, so getLocalUri and
                    // openStream find it by that value.
                    cacheManager.writeStream(PRELOAD_TYPE, item.getLocalPath(), inputStream);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 预加载项，图片资源
     *
     * @param item
     */
    private void preloadImage(final PreloadItem item) throws IOException {
        if (item == null) return;

        final PreloadItem.ImageInfo2 imageInfo = item.getImageInfo();
        if (imageInfo == null || !imageInfo.hasUrls())
            return;

        //先请求ImageInfo中的uri
        try {
            com.ss.android.adwebview.base.BaseConfig.getNetwork().download(imageInfo.uri, new com.ss.android.adwebview.base.api.NetworkClient.StreamCallback() {
                @Override
                public void onStream(InputStream inputStream) throws Exception {
                    if (inputStream == null) {
                        List<String> images = imageInfo.urls;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //逐个下载url_list中的地址，写入该项的本地缓存
        List<String> images = imageInfo.urls;
        if (images == null || images.isEmpty()) {
            return;
        }

        for (String img : images) {
            try {
                com.ss.android.adwebview.base.BaseConfig.getNetwork().download(img, new com.ss.android.adwebview.base.api.NetworkClient.StreamCallback() {
                    @Override
                    public void onStream(InputStream inputStream) throws Exception {
                        if (inputStream == null) return;
                        cacheManager.writeStream(PRELOAD_TYPE, item.getLocalPath(), inputStream);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Within this class only onLoaded is called, either synchronously from preloadSite or on the
     * main thread from LoadV3Task.
     */
    public interface PreloadCallback {
        void onStart();

        void onLoaded(PreloadWrapper wrapper);
    }
}

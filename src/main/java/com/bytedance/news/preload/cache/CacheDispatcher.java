package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheDeleteCallback;
import com.ss.alog.middleware.ALogService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Runs the preload cache's requests on its executor: a page or template request is loaded once
 * (not again while it is loading, nor while a fresh copy is cached) and stored by a CacheJob; the
 * clean-up request drops expired template data.
 */
public class CacheDispatcher {
    private static final String TAG = "TTPreload_dispatcher";
    private static final StringCacheKey CLEAN_DATABASE = new StringCacheKey("clean_database");
    private final ExecutorService executor;
    private final CacheStorage cache;
    private final ResourceLoader loader;
    private final PreloadManager manager;
    private final Map<Object, Future<?>> running = new HashMap<>();

    CacheDispatcher(ExecutorService executor, CacheStorage cache, ResourceLoader loader,
                    PreloadManager manager, boolean keepAlive) {
        this.executor = executor;
        this.cache = cache;
        this.loader = loader;
        this.manager = manager;
    }

    /**
     * Maintenance and template refreshes: the clean-up request runs TemplatePreloadTask; a refresh
     * with no address to load from tells its callback it failed.
     */
    void enqueue(CacheRequest request) {
        if (CLEAN_DATABASE.equals(request.getKey())) {
            run(request, new TemplatePreloadTask(request, this, cache));
        } else if (address(request) != null) {
            dispatch(request);
        } else if (request.getListener() != null) {
            request.getListener().onFailure(String.valueOf(request.getKey()));
        }
    }

    /**
     * A request with no key cancels every request not yet finished; any other is loaded.
     */
    void submit(CacheRequest request) {
        if (request.getKey() == null) {
            synchronized (running) {
                for (Future<?> future : running.values()) {
                    if (future != null) {
                        future.cancel(false);
                    }
                }
                running.clear();
            }
            return;
        }
        dispatch(request);
    }

    /**
     * Loads into the storage the request's options name (this cache when they name none).
     */
    void fetch(CacheRequest request) {
        CacheStorage target = cache;
        if (request instanceof PreloadRequestImpl && ((PreloadRequestImpl) request).getOptions() != null
                && ((PreloadRequestImpl) request).getOptions().getStorage() != null) {
            target = ((PreloadRequestImpl) request).getOptions().getStorage();
        }
        load(request, target);
    }

    void dispatch(CacheRequest request) {
        load(request, cache);
    }

    /**
     * A data request stores the entry it carries; one without an entry has nothing to store.
     */
    void dispatchData(final CacheRequest request) {
        if (request.getCacheEntry() == null) {
            CacheDeleteCallback callback = request.getListener();
            if (callback != null) {
                callback.onFailure(request.getTag());
            }
            return;
        }
        run(request, new CacheJob(request, this, cache));
    }

    void finish(CacheRequest request) {
        synchronized (running) {
            running.remove(request.getKey());
        }
    }

    private void load(final CacheRequest request, final CacheStorage target) {
        if (!CacheHelper.passesFilter(request, target) || CacheHelper.isCached(target, request)) {
            return;
        }
        run(request, new PreloadTask(request, this) {
            @Override
            public void run() {
                try {
                    String userAgent = request.getExtra() != null ? request.getExtra() : manager.getUserAgent();
                    request.setCacheEntry(loader.load(request, userAgent));
                } catch (IOException | RuntimeException e) {
                    ALogService.e(TAG, "load failed: " + address(request) + " " + e);
                    finish(request);
                    return;
                }
                new CacheJob(request, dispatcher, target).run();
            }
        });
    }

    private void run(CacheRequest request, Runnable task) {
        Object key = request.getKey();
        if (key != null) {
            synchronized (running) {
                if (running.containsKey(key)) {
                    return;
                }
                running.put(key, null);
            }
        }
        Future<?> future = executor.submit(task);
        if (key != null) {
            synchronized (running) {
                // Still listed only while the task has not finished.
                if (running.containsKey(key) && running.get(key) == null) {
                    running.put(key, future);
                }
            }
        }
    }

    private static String address(CacheRequest request) {
        return request instanceof PreloadRequestImpl ? request.getNetwork() : request.getUrl();
    }
}

/*
 * An abstract loader with two layers: parsed models in a size-limited in-memory cache and raw
 * bodies in a 4 MiB disk cache whose name each subclass supplies. loadIntoMemory fetches and
 * parses a model when its key is missing from memory. preloadToDisk downloads a URL and stores its
 * transformed body under the URL's path. Both run the network work through PreloadExecutor and
 * post the outcome to the main thread through a Handler. Subclasses must provide parseBody and
 * getCacheName, and may override the timeout, the entry limit and transform.
 */
package com.ss.android.adpreload;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.adpreload.data.model.PreloadResult;

import java.io.InputStream;
import java.util.Map;

public abstract class CachedLoader<K, M> {

    private static final int MAX_ENTRIES = 5;
    private static final long DEFAULT_TIMEOUT_MS = 10000L;
    private LruMemoryCache<K, M> mMemoryCache;
    private PreloadCache mDiskCache;
    private volatile Handler mHandler;
    private long mTimeoutMs;

    /**
     * The constructor calls the overridable getMaxEntries, getCacheName and getTimeoutMs. Subclass
     * overrides therefore run before the subclass's own fields are set and must not depend on
     * them.
     */
    public CachedLoader() {
        mMemoryCache = new LruMemoryCache<>(GlobalConfig.getContext(), getMaxEntries());
        mDiskCache = PreloadCache.create(GlobalConfig.getContext(), getCacheName(), 1024 * 1024 * 4);
        mTimeoutMs = getTimeoutMs();
        ensureHandler();
    }

    protected abstract M parseBody(String content);

    protected abstract String getCacheName();

    public void clear() {
        mMemoryCache.evictAll();
        mDiskCache.remove();
    }

    /**
     * Binds the Handler to the main looper, so every LoadCallback result is delivered on the UI
     * thread.
     */
    private synchronized void ensureHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * A memory hit reports (true, true) without any network call. On a miss the body is fetched
     * with params, parsed, and stored under key, and an empty body or an exception reports (false,
     * false). An empty url returns with no callback.
     */
    public void loadIntoMemory(final K key, final String url, final Map<String, String> params,
                               final LoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PreloadExecutor.execute(mTimeoutMs, new Runnable() {

            @Override
            public void run() {
                M model = get(key);
                boolean success = true;
                boolean fromMemory = false;
                if (model == null) {
                    try {
                        PreloadResult result = GlobalConfig.getConfig().fetch(url, params);
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            mMemoryCache.put(key, parseBody(result.getMessage()));
                        } else {
                            success = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                    }
                } else {
                    fromMemory = true;
                }
                if (callback != null) {
                    final boolean finalSuccess = success;
                    final boolean finalFromMemory = fromMemory;
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onResult(finalSuccess, finalFromMemory);
                        }

                    });
                }
            }

        });
    }

    public void preloadToDisk(final String url, final LoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        final String path = uri.getPath();
        PreloadExecutor.execute(mTimeoutMs, new Runnable() {

            @Override
            public void run() {
                // A disk hit closes the probe stream and reports (true, true) with no download.
                InputStream is = openDiskStream(path);
                boolean success = false;
                boolean inDisk = false;
                boolean sync = true;
                if (is == null) {
                    try {
                        // On the download path the consumer sends its own callback, (true, false)
                        // after a successful write and (false, false) otherwise.
                        GlobalConfig.getConfig().preload(url, new StreamConsumer() {
                            @Override
                            public void consume(InputStream is) {
                                boolean success = false;
                                if (is != null) {
                                    try {
                                        mDiskCache.writeStream(path, transform(is));
                                        success = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (callback != null) {
                                    final boolean finalSuccess = success;
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            callback.onResult(finalSuccess, false);
                                        }

                                    });
                                }
                            }
                        });
                        // Reached only when preload returns without throwing. It stops the second
                        // callback below, so a throwing preload still reports (false, false)
                        // there.
                        sync = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    inDisk = true;
                    success = true;
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (sync && callback != null) {
                    final boolean finalSuccess = success;
                    final boolean finalInDisk = inDisk;
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onResult(finalSuccess, finalInDisk);
                        }

                    });
                }
            }

        });
    }

    public void put(K key, M model) {
        mMemoryCache.put(key, model);
    }

    /**
     * Writes is unchanged under the given key without applying transform. Failures are only
     * printed.
     */
    public void putToDisk(String key, InputStream is) {
        try {
            mDiskCache.writeStream(key, is);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public M get(K key) {
        return mMemoryCache.get(key);
    }

    public InputStream openDiskStream(String key) {
        Uri uri = Uri.parse(key);
        String path = key;
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            path = uri.getPath();
        }
        return mDiskCache.openStream(path);
    }

    protected long getTimeoutMs() {
        return DEFAULT_TIMEOUT_MS;
    }

    protected int getMaxEntries() {
        return MAX_ENTRIES;
    }

    /**
     * Identity by default. preloadToDisk passes every downloaded body through it before writing.
     */
    protected InputStream transform(InputStream is) {
        return is;
    }

    public interface LoadCallback {

        /**
         * inCache is true when the result came from memory (loadIntoMemory) or from disk
         * (preloadToDisk).
         */
        void onResult(boolean success, boolean inCache);

    }

}

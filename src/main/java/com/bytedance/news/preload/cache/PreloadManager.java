/*
 * Process-wide entry point for resource preloading: setConfig stores a single PreloadConfig, and
 * the first getInstance call builds the manager from it. That build fills defaults for cache,
 * executor, loader, hosts and user agent, and wires them into a CacheDispatcher, a storage-manager
 * module and a CacheStore interceptor. Work arrives directly through preload, preloadResource and
 * cancelAll, or through PreloadRequestBuilder, whose submit methods hand requests to loadRequest
 * or loadData. Those methods check required fields, the optional PreloadFilter, the enabled flag
 * and, for url requests, the scheme and host, before dispatching; getCacheSource applies the same
 * checks when reading.
 */
package com.bytedance.news.preload.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.bytedance.frameworks.core.service.ServiceManager;
import com.bytedance.news.preload.cache.api.CacheDeleteCallback;
import com.bytedance.news.preload.cache.api.DataParser;
import com.bytedance.news.preload.cache.api.PreloadResource;
import com.bytedance.news.preload.cache.api.ResourceInterceptor;
import com.bytedance.news.preload.cache.api.ResourceListener;
import com.bytedance.news.preload.cache.api.ResourceSpec;
import com.bytedance.services.storagemanager.api.ITTStorageManagerService;
import com.bytedance.services.storagemanager.api.StorageModule;
import com.ss.alog.middleware.ALogService;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class PreloadManager {
    /**
     * Accepted schemes; isSupported tests them by substring containment, so a scheme is accepted
     * when it contains either entry.
     */
    private List<String> SCHEMES = Arrays.asList("http", "https");
    /**
     * Host filter taken from the HostProvider, or from EmptyKeyProvider when none is configured; a
     * null or empty list lets every host pass isSupported.
     */
    private List<String> hosts;
    /**
     * First config passed to setConfig; later calls never replace it.
     */
    private static volatile PreloadConfig sConfig;
    /**
     * Created lazily in getInstance with double-checked locking; volatile so other threads see a
     * fully published instance.
     */
    private static volatile PreloadManager sInstance;
    /**
     * Dispatcher that receives every request this manager accepts; built once in the constructor
     * after all defaults are resolved.
     */
    private CacheDispatcher engine;
    /**
     * Fallback user agent used when the config supplies an empty one.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 9; MIX 3 Build/PKQ1" +
            ".180729.001; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/68" +
            ".0.3440.91 Mobile Safari/537.36 JsSdk/2 NewsArticle/7.0.4 NetType/wifi";
    private PreloadFilter filter;

    public interface PreloadFilter {
        @Deprecated
        boolean shouldPreloadUrl(String url);

        @Deprecated
        String rewriteUrl(String url);

        boolean isPreloadEnabled();

        boolean shouldCache(PreloadResource data);

        boolean shouldRegister(String url, String type);
    }

    /**
     * 7 * 24 * 3600 * 1000 = 604,800,000 ms; the L suffixes keep the multiplication in long.
     * PreloadRequestBuilder.submit uses it when maxAge is 0.
     */
    private static final long CACHE_MAX_AGE = 7 * 24 * 3600L * 1000L; // 7day
    /**
     * Static and shared by all callers; within this class only the constructor assigns it, from
     * the config. When it is true, misuse throws instead of returning quietly.
     */
    static boolean debug;
    private ExecutorService executor;
    private Context context;
    private CacheStorage cache;
    private ResourceLoader loader;
    private volatile String userAgent;
    /**
     * Starts as the filter's isPreloadEnabled result, or false without a filter; setEnabled can
     * change it later. getCacheSource, loadRequest and loadData all read it.
     */
    private boolean enabled;
    private ResourceInterceptor interceptor;
    private StorageModule storage;
    private boolean keepAlive;
    private static final String TAG = "TTPreload";
    /**
     * Key of the request enqueued as the last step of the constructor.
     */
    private static final String CLEAN_DATABASE_TAG = "clean_database";

    /**
     * Leaves every field at its default, so engine, cache and filter are null on an instance made
     * this way; loadRequest and loadData check engine for null.
     */
    PreloadManager(){

    }

    /**
     * Chainable settings for the manager, since each setter returns this. An unset cache,
     * executor, loader, host provider or user agent gets a default in the manager constructor,
     * while an unset filter leaves preloading disabled.
     */
    public static class PreloadConfig {
        private ExecutorService executor;
        private CacheStorage cache;
        private Context context;
        private HostProvider hostProvider;
        private ResourceLoader loader;
        private String userAgent;
        private PreloadFilter filter;
        private boolean keepAlive;
        private boolean debugMode = false;

        /**
         * context must be non-null because the manager constructor calls getApplicationContext on
         * it.
         */
        public PreloadConfig(Context context) {
            this.context = context;

        }

        public ExecutorService getExecutor() {
            return executor;
        }

        public CacheStorage getCache() {
            return cache;
        }

        public HostProvider getHostProvider() {
            return hostProvider;
        }

        public ResourceLoader getLoader() {
            return loader;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public Context getContext() {
            return context;
        }

        public boolean isKeepAlive() {
            return keepAlive;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public PreloadConfig setCache(CacheStorage cache) {
            this.cache = cache;
            return this;
        }

        public PreloadConfig setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public PreloadConfig setHostProvider(HostProvider hostProvider) {
            this.hostProvider = hostProvider;
            return this;
        }

        public PreloadConfig setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public PreloadConfig setLoader(ResourceLoader loader) {
            this.loader = loader;
            return this;
        }

        public PreloadConfig setFilter(PreloadFilter filter) {
            this.filter = filter;
            return this;
        }

        public PreloadConfig setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public PreloadFilter getFilter() {
            return filter;
        }

        public PreloadConfig setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }
    }

    /**
     * Runs once, from getInstance. Defaults are resolved before the dispatcher is created, because
     * CacheDispatcher receives the executor, cache and loader as they stand at that point.
     */
    private PreloadManager(PreloadConfig config) {
        this.context = config.getContext();
        this.executor = config.getExecutor();
        this.cache = config.getCache();
        this.loader = config.getLoader();
        this.userAgent = config.getUserAgent();
        this.filter = config.getFilter();
        // Overwrites the static flag, so the debug checks in getInstance and setConfig follow the
        // config only once the first instance exists.
        debug = config.isDebugMode();
        this.keepAlive = config.isKeepAlive();
        // The disk directory is needed even when a cache is supplied, because StorageAdapter
        // reports sizes under its path.
        File dir = CacheConfig.getDiskCacheDir(context.getApplicationContext());
        if (cache == null) {
            cache = CacheFactory.create(dir, CacheConfig.getMaxDiskSize());
        }
        // The default executor is a PreloadExecutorService, which is the type pauseExecutor and
        // resumeExecutor require.
        if (executor == null) {
            executor = new PreloadExecutorService();
            ((PreloadExecutorService) executor).setBusyFlag(new BusyFlag());
        }
        // getKeys is called once here and the returned list is kept for every later isSupported
        // check.
        if (config.getHostProvider() == null) {
            hosts = new EmptyKeyProvider().getKeys();
        } else {
            hosts = config.getHostProvider().getKeys();
        }

        if (loader == null) {
            loader = new DefaultResourceLoader();
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = USER_AGENT;
        }
        if (filter == null) {
            this.enabled = false;
        } else {
            this.enabled = this.filter.isPreloadEnabled();
        }


        engine = new CacheDispatcher(executor, cache, loader, this, keepAlive);
        // A null directory gives a null path, which makes StorageAdapter's per-path size maps
        // return null.
        storage = new StorageAdapter(cache, dir == null ? null : dir.getAbsolutePath());

        // Registration is skipped when no storage manager service is available; the adapter is
        // still created either way.
        ITTStorageManagerService service = ServiceManager.getService(ITTStorageManagerService.class);
        if (service != null) {
            service.registerModule(storage);
        }

        // CacheStore shares the dispatcher and cache, and getInterceptor returns it.
        interceptor = new CacheStore(engine, cache);

        // Queues a request keyed "clean_database"; this has to follow the dispatcher's creation.
        engine.enqueue(PreloadRequestImpl.builder().setKey(new StringCacheKey(CLEAN_DATABASE_TAG))
                .build());

    }

    public static PreloadConfig getConfig() {
        return sConfig;
    }

    /**
     * Returns null when no config was set and debug is false; with debug true it throws instead.
     * The instance is built from sConfig, so setConfig must be called first.
     */
    public static PreloadManager getInstance() {
        if (sConfig == null && debug) {
            throw new IllegalStateException("TTPreloadConfig is null");
        }
        if (sInstance == null) {
            synchronized (PreloadManager.class) {
                if (sInstance == null && sConfig != null) {
                    sInstance = new PreloadManager(sConfig);
                }
            }
        }
        return sInstance;
    }

    /**
     * The first call wins: a later call throws in debug mode and is otherwise ignored, so a new
     * config never affects an instance that already exists.
     */
    public static void setConfig(PreloadConfig config) {
        synchronized (PreloadManager.class) {
            if (sConfig != null) {
                if (debug) {
                    throw new IllegalStateException("Singleton instance already exists.");
                } else {
                    return;
                }
            }
            sConfig = config;
        }
    }

    /**
     * Overrides the filter's initial decision for later getCacheSource, loadRequest and loadData
     * calls.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The url serves as both the template id and the UrlCacheKey, so urls that differ only after
     * the last '#' share one key. Empty or null urls are ignored, and no enabled, scheme or host
     * check happens here.
     */
    public void preload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UrlCacheKey cacheKey = new UrlCacheKey(url);
        CacheRequest request = CacheRequest.newBuilder().setTemplateId(url).setKey(cacheKey).build();
        engine.submit(request);
    }

    /**
     * Submits a request built with no fields set, through the same submit path that preload uses.
     */
    public void cancelAll() {
        CacheRequest request = CacheRequest.newBuilder().build();
        engine.submit(request);
    }

    /**
     * Works only when the executor is a PreloadExecutorService, which the default one is;
     * otherwise it throws in debug mode and does nothing outside it.
     */
    public void pauseExecutor() {
        if (!(this.executor instanceof PreloadExecutorService)) {
            if (debug) {
                throw new IllegalArgumentException("unavailable call, config ExecutorService "
                        + "isn't instanceof PreloadExecutorService");
            }
            return;
        }
        ((PreloadExecutorService) executor).pause();
    }

    /**
     * Counterpart of pauseExecutor, with the same executor-type check.
     */
    public void resumeExecutor() {
        if (!(this.executor instanceof PreloadExecutorService)) {
            if (debug) {
                throw new IllegalArgumentException("unavailable call, config ExecutorService "
                        + "isn't instanceof PreloadExecutorService");
            }
            return;
        }
        ((PreloadExecutorService) executor).resume();
    }

    /**
     * Unlike preload, builds a PreloadRequestImpl whose options carry mode 1 and this manager's
     * cache, and hands it to engine.fetch.
     */
    public void preloadResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UrlCacheKey cacheKey = new UrlCacheKey(url);
        RequestFactory options = RequestFactory.newBuilder().setMode(1).setStorage(cache).build();
        CacheRequest request = PreloadRequestImpl.builder().setKey(cacheKey).setOptions(options).build();
        engine.fetch(request);
    }

    /**
     * Clears the CacheStorage directly, without going through the dispatcher.
     */
    public void clearCache() {
        cache.clear();
    }

    /**
     * Each entry is tested with String.contains rather than as a pattern, so text matches when any
     * entry is a substring of it; null or empty text never matches.
     */
    private boolean matchesAny(List<String> regexList, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (String regex : regexList) {
            if (text.contains(regex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A url passes when its scheme contains "http" or "https" and, if a non-empty host list is
     * present, its host contains one of the entries. A missing scheme always fails; a missing host
     * fails only when a host list applies.
     */
    boolean isSupported(Uri url) {
        if (!matchesAny(SCHEMES, url.getScheme())) {
            return false;
        }

        if (hosts != null && !hosts.isEmpty() && !matchesAny(hosts, url.getHost())) {
            return false;
        }

        return true;
    }

    /**
     * Uri.parse does not validate the string, so the scheme and host checks in isSupported decide
     * the result alone.
     */
    boolean isSupportedUrl(String url) {
        return isSupported(Uri.parse(url));
    }

    /**
     * Returns null for an empty url, while disabled, or for an unsupported scheme or host.
     * Otherwise PreloadUtil.getValidCache looks up the UrlCacheKey, so a trailing '#' fragment
     * does not change which entry is found.
     */
    public CacheEntry getCacheSource(String url) {
        if (TextUtils.isEmpty(url)) {
            ALogService.e(TAG, "getSource empty url");
            return null;
        }

        if (!enabled) {
            return null;
        }
        if (debug) {
            ALogService.d(TAG, "请求preload_cache===" + url);
        }
        if (isSupportedUrl(url)) {
            UrlCacheKey cacheKey = new UrlCacheKey(url);
            return PreloadUtil.getValidCache(cache, cacheKey);
        } else {
            return null;
        }
    }

    public ResourceInterceptor getInterceptor() {
        return interceptor;
    }

    public InputStream openStream(ResourceSpec spec) {
        return PreloadUtil.openLoggingStream(spec);
    }

    public WebResourceResponse getWebResponse(ResourceSpec spec) {
        return PreloadUtil.toWebResourceResponse(spec);
    }

    /**
     * Clears the TemplateStoreManager for this context, a different store from the CacheStorage
     * that clearCache empties.
     */
    public void trimStorage() {
        TemplateStoreManager.getInstance(context).clear();
    }

    // 加入缓存队列
    void loadRequest(CacheRequest request) {
        if (request == null || TextUtils.isEmpty(request.getUrl()) || TextUtils.isEmpty(request.getTag())) {
            ALogService.e(TAG, "load empty url or tag");
            return;
        }


        // A null filter lets every request through this check.
        if (filter != null && !filter.shouldRegister(request.getUrl(), request.getNetwork())) {
            return;
        }

        if (enabled) {
            if (isSupportedUrl(request.getUrl())) {
                if (debug) {
                    ALogService.d(TAG, "注册=" + request.getUrl());
                }
                if (engine != null) {
                    engine.dispatch(request);
                }
            } else {
                if (debug) {
                    ALogService.d(TAG, "不支持注册=" + request.getUrl());
                }
            }
        } else {
            if (debug) {
                ALogService.d(TAG, "没有打开TTPreload");
            }
        }
    }

    /**
     * Path for requests that carry a PreloadResource instead of a url: it requires that resource
     * and a tag, lets the filter's shouldCache veto it, and dispatches only while enabled. No
     * scheme or host check applies here.
     */
    void loadData(CacheRequest request) {
        if (request == null || request.getStorage() == null || TextUtils.isEmpty(request.getTag())) {
            ALogService.e(TAG, "load empty data or tag");
            return;
        }

        if (filter != null && !filter.shouldCache(request.getStorage())) {
            return;
        }

        if (enabled && engine != null) {
            engine.dispatchData(request);
        } else {
            if (!enabled && debug) {
                ALogService.d(TAG, "没有打开TTPreload");
            }
        }
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    /**
     * Affects only requests built after the change, since submit and submitTemplate copy the value
     * when they build a request.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    Context getContext() {
        return context;
    }

    /**
     * Collects the settings for one submission. Built with a PreloadResource, submit goes to
     * loadData; built with a template id, submit goes to loadRequest with a UrlCacheKey made from
     * that id. submitTemplate sends the constructor's template id as the request tag.
     */
    public static class PreloadRequestBuilder {
        private String tag;
        private String templateId;
        private String url;
        private PreloadResource dataParser;
        private Priority priority;
        private Map<String, String> headers;
        private CacheDeleteCallback cacheConfig;
        private long maxAge;
        private String userAgent = null;
        private ResourceListener listener;

        public PreloadRequestBuilder(PreloadResource dataParser) {
            this.dataParser = dataParser;
        }

        /**
         * This template id becomes the UrlCacheKey in submit, and submitTemplate requires it to be
         * non-empty.
         */
        public PreloadRequestBuilder(String templateId) {
            this.templateId = templateId;
        }

        public PreloadRequestBuilder setListener(ResourceListener listener) {
            this.listener = listener;
            return this;
        }

        public PreloadRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public PreloadRequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public PreloadRequestBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public PreloadRequestBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public PreloadRequestBuilder setMaxAge(long maxAge) {
            this.maxAge = maxAge;
            return this;
        }

        public PreloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public PreloadRequestBuilder setCacheConfig(CacheDeleteCallback cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        /**
         * Fills defaults before building: tag "NoTag", priority NORMAL, and maxAge 604,800,000 ms
         * when it is 0. The request is dropped quietly when no manager exists, and getInstance
         * throws in debug mode when there is no config.
         */
        public void submit() {
            if (TextUtils.isEmpty(tag)) {
                tag = "NoTag";
            }

            if (priority == null) {
                priority = Priority.NORMAL;
            }


            if (maxAge == 0) {
                maxAge = CACHE_MAX_AGE;
            }

            // An explicit user agent wins; otherwise the manager's current one is copied into the
            // request.
            String ua = userAgent;
            if (TextUtils.isEmpty(ua) && PreloadManager.getInstance() != null) {
                ua = PreloadManager.getInstance().getUserAgent();
            }
            CacheRequest request;
            if (dataParser != null) {
                request = CacheRequest.newBuilder()
                        .setTag(tag)
                        .setListener(cacheConfig)
                        .setHeaders(headers)
                        .setStorage(dataParser)
                        .setCacheTime(maxAge)
                        .setPriority(priority)
                        .setExtra(ua)
                        .build();
                if (PreloadManager.getInstance() != null) {
                    PreloadManager.getInstance().loadData(request);
                }
            } else {
                // The key comes from templateId, while the url field holds only what setUrl
                // supplied.
                request = CacheRequest.newBuilder()
                        .setKey(new UrlCacheKey(templateId))
                        .setTag(tag)
                        .setTemplateId(templateId)
                        .setHeaders(headers)
                        .setUrl(url)
                        .setPriority(priority)
                        .setListener(cacheConfig)
                        .setCacheTime(maxAge)
                        .setExtra(ua).build();
                if (PreloadManager.getInstance() != null) {
                    PreloadManager.getInstance().loadRequest(request);
                }
            }
        }

        /**
         * Builds a PreloadRequestImpl keyed by a StringCacheKey of requestCacheKey, carrying the
         * parser and the templateId argument. If the templateId argument, requestCacheKey,
         * dataParser or the constructor's template id is missing, it returns without submitting.
         */
        public void submitTemplate(String templateId, String requestCacheKey, DataParser dataParser) {
            if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(requestCacheKey) || dataParser == null || TextUtils.isEmpty(this.templateId)) {
                if (PreloadManager.debug) {
                    Log.w(TAG, "TextUtils.isEmpty(templateId) || TextUtils.isEmpty(requestKey) || dataParser == null || TextUtils.isEmpty(mUrl),直接返回了不走预加载");
                }
                return;
            }


            if (TextUtils.isEmpty(tag)) {
                tag = "NoTag";
            }

            if (priority == null) {
                priority = Priority.NORMAL;
            }

            String ua = userAgent;
            if (TextUtils.isEmpty(ua) && PreloadManager.getInstance() != null) {
                ua = PreloadManager.getInstance().getUserAgent();
            }
            // The builder's tag goes to setUserAgent and the constructor's template id to setTag,
            // while the resolved user agent goes to setUserAgentOverride. maxAge is passed as set,
            // without the 7-day default that submit applies.
            CacheRequest request = PreloadRequestImpl.builder()
                    .setKey(new StringCacheKey(requestCacheKey))
                    .setUserAgent(tag)
                    .setTag(this.templateId)
                    .setUserAgentOverride(ua)
                    .setUrl(url)
                    .setPriority(priority)
                    .setHeaders(headers)
                    .setCacheConfig(cacheConfig)
                    .setMaxAge(maxAge)
                    .setListener(listener)
                    .setFilter(dataParser)
                    .setTemplateId(templateId)
                    .build();

            if (PreloadManager.getInstance() != null) {
                PreloadManager.getInstance().loadRequest(request);
            }

        }
    }

}

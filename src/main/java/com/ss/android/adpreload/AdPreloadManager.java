/*
 * Static entry point of the preload SDK: one of the init methods stores the header settings, the
 * application context and the requester in GlobalConfig and builds the PreloadExecutor pool. After
 * that, preload, getCachedResponse, cancel, getCacheSize and clearAll forward to the
 * AdPreloadManager2 singleton. Before init they return null or -1, or do nothing. Log messages
 * reach the registered PreloadLogger when one is set. Response headers for cached responses are
 * built lazily on first use from the stored settings and then reused.
 */
package com.ss.android.adpreload;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.ss.android.adpreload.request.HeaderProvider;
import com.ss.android.adpreload.request.PreloadRequester;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class AdPreloadManager {

    /**
     * Set to true by initWithPoolSize and never reset; each forwarding method checks it before
     * touching AdPreloadManager2.
     */
    private volatile static boolean initialized = false;

    private static volatile PreloadLogger logger;

    /**
     * Read only when the header provider is first built, so settings passed to a later init do not
     * change headers that already exist.
     */
    private static JSONObject headerSettings;
    /**
     * Null until the first applyResponseHeaders call builds it; later calls reuse it.
     */
    private static volatile HeaderProvider headerProvider;

    private AdPreloadManager() {

    }

    public static void init(Context context, PreloadRequester config) {
        initWithPoolSize(context, config, PreloadExecutor.DEFAULT_CORE_SIZE, null);
    }

    public static void initWithSettings(Context context, PreloadRequester config, JSONObject settings) {
        initWithPoolSize(context, config, PreloadExecutor.DEFAULT_CORE_SIZE, settings);
    }

    /**
     * poolSize becomes the executor's core thread count and must not exceed
     * PreloadExecutor.MAX_POOL_SIZE (6), because ThreadPoolExecutor rejects a core size above its
     * maximum.
     */
    public static void initWithPoolSize(Context context, PreloadRequester config, int poolSize, JSONObject settings) {
        initialized = true;
        headerSettings = settings;
        // The application context is stored rather than the given one, so GlobalConfig holds a
        // context that lives as long as the process.
        GlobalConfig.setContext(context.getApplicationContext());
        GlobalConfig.setConfig(config);
        PreloadExecutor.init(poolSize);
    }

    /**
     * Registers a logger that receives the SDK's log messages.
     */
    public static void setLogger(PreloadLogger loggerVal) {
        logger = loggerVal;
    }

    public static void preload(final String tag, final long adId, final PreloadCallback callback) {
        // Logged before the init check, so calls made before init still appear in the log.
        log("preload called, siteId:" + tag + ", adId:" + adId);
        if (!initialized) {
            return;
        }

        AdPreloadManager2.getInstance().preload(tag, adId, callback);
    }

    public static CachedResponse getCachedResponse(String url, long adId) {
        if (!initialized) {
            return null;
        }
        return AdPreloadManager2.getInstance().getCachedResponse(url, adId);
    }

    public static void cancel(long adId) {
        log("preload cancel, adId:" + adId);
        if (!initialized) {
            return;
        }
        AdPreloadManager2.getInstance().cancel(adId);
    }

    /**
     * Get the current cache size of the pre-load SDK.
     *
     * @return the cache size, or -1 when the SDK is not initialized
     */
    public static long getCacheSize() {
        if (!initialized) {
            return -1L;
        }
        return AdPreloadManager2.getInstance().getCacheSize();
    }

    /**
     * Clear all the caches;
     */
    public static void clearAll() {
        if (!initialized) {
            return;
        }
        AdPreloadManager2.getInstance().clearCaches();
    }

    protected static void log(String msg) {
        if (logger != null) {
            logger.log(PreloadLogger.LOG_TAG, msg);
        }
    }

    /**
     * A new map is built on each call and setResponseHeaders replaces the response's headers with
     * it. With no settings the result is {Access-Control-Allow-Origin: *}.
     */
    protected static WebResourceResponse applyResponseHeaders(WebResourceResponse response) {
        //A set of default SDK-provided headers are brought, such as CORS
        Map<String, String> headerMap = new HashMap<>();
        if (headerProvider == null) {
            buildHeaders();
        }

        if (hasHeaders()) {
            headerMap.putAll(headerProvider.getHeaders());
        }

        response.setResponseHeaders(headerMap);
        return response;
    }

    /**
     * With settings {"response_headers_settings": {"X-A": "1"}}, the map is {X-A: 1} and the CORS
     * default is not added. An exception while copying keeps the entries copied so far.
     */
    private static void buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        try {
            if (headerSettings != null && headerSettings.has("response_headers_settings")) {
                JSONObject jObject = headerSettings.optJSONObject("response_headers_settings");
                Iterator<String> keys = jObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    headers.put(key, jObject.getString(key));
                }
            } else {
                headers.put("Access-Control-Allow-Origin", "*");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The provider is installed even after a parsing exception, so later calls skip
        // rebuilding.
        headerProvider = new HeaderProvider() {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
    }

    private static boolean hasHeaders() {
        return headerProvider != null && headerProvider.getHeaders() != null;
    }

}

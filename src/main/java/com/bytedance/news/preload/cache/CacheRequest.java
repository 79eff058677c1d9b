/*
 * Holds the inputs of one cache request and is built through Builder. After building, only
 * priority, retry count and cache entry have setters. The FETCH_* names are header keys that
 * CacheJob writes into every stored entry and that the expiry checks in CacheHelper, CacheStore
 * and PreloadUtil read back.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheDeleteCallback;
import com.bytedance.news.preload.cache.api.CacheKey2;
import com.bytedance.news.preload.cache.api.PreloadResource;

import java.util.Map;

public class CacheRequest {

    /**
     * Header key for the wall-clock milliseconds at which the entry was stored, written as a
     * decimal string.
     */
    public final static String FETCH_TIME = "fetch_time";
    /**
     * Header key for the entry's lifetime in milliseconds, copied from cacheTime; -1 means the
     * entry never expires.
     */
    public final static String FETCH_CACHE_TIME = "fetch_cache_time";
    /**
     * This key and the one below hold the request's tag and URL as they were when the entry was
     * stored.
     */
    public final static String FETCH_TAG = "fetch_tag";
    public final static String FETCH_URL = "fetch_url";
    public final static String FETCH_NETWORK = "fetch_network";
    private CacheKey2              key;
    private String                  url;
    private Priority                priority;
    private String network;
    private Map<String, String>     headers;
    private CacheDeleteCallback     listener;
    private PreloadResource          storage;
    /**
     * Lifetime in milliseconds after the fetch time; -1 makes the expiry checks keep the entry
     * forever. CacheJob also adds it to the store time to get each field row's expiry.
     */
    private long                    cacheTime;
    private String                  tag;
    private int                     retryCount;
    /**
     * The fetched entry that CacheJob stores for plain requests and parses for template requests.
     * It may be replaced after building.
     */
    private CacheEntry              cacheEntry;
    private String extra;

    /**
     * Stores every argument as given, with no null checks, and keeps the headers map by reference.
     */
    protected CacheRequest(CacheKey2         key,
                         String               url,
                         String network, Priority priority,
                         Map<String, String>  headers,
                         CacheDeleteCallback listener,
                         PreloadResource      storage,
                         long                 cacheTime,
                         String               tag,
                         int                  retryCount,
                         CacheEntry  cacheEntry,
                         String extra) {
        this.key = key;
        this.url = url;
        this.network = network;
        this.priority = priority;
        this.headers = headers;
        this.listener = listener;
        this.storage = storage;
        this.cacheTime = cacheTime;
        this.tag = tag;
        this.retryCount = retryCount;
        this.cacheEntry = cacheEntry;
        this.extra = extra;
    }

    static Builder newBuilder() {
        return new Builder();
    }

    CacheKey2 getKey() {
        return key;
    }

    Priority getPriority() {
        return priority;
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    CacheDeleteCallback getListener() {
        return listener;
    }

    PreloadResource getStorage() {
        return storage;
    }


    String getNetwork() {
        return network;
    }

    long getCacheTime() {
        return cacheTime;
    }

    String getTag() {
        return tag;
    }

    int getRetryCount() {
        return retryCount;
    }

    CacheEntry getCacheEntry() {
        return cacheEntry;
    }


    /**
     * CacheJob sets this to 2 before handing the request back to the dispatcher.
     */
    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    void setCacheEntry(CacheEntry cacheEntry) {
        this.cacheEntry = cacheEntry;
    }

    public String getExtra() {
        return extra;
    }

    void setPriority(Priority priority) {
        this.priority = priority;
    }

    /**
     * Fluent builder in which every setter returns the same builder. Fields that are never set
     * keep Java defaults, null or 0, and build may be called more than once.
     */
    public static final class Builder {
        private CacheKey2              key;
        private String                  url;
        private String                  network;
        private Priority                priority;
        private Map<String, String> headers;
        private CacheDeleteCallback listener;
        private PreloadResource          storage;
        private long                    cacheTime;
        private String                  tag;
        private int                     retryCount;
        private CacheEntry              cacheEntry;
        private String extra;
        /**
         * Kept only by the builder: it becomes the request's URL when no URL was set, and is not
         * stored separately.
         */
        private String templateId;

        private Builder() {
        }

        public Builder  setKey(CacheKey2 val) {
            key = val;
            return this;
        }

        public Builder  setUrl(String val) {
            url = val;
            return this;
        }

        public Builder  setNetwork(String val) {
            network = val;
            return this;
        }

        public Builder  setPriority(Priority val) {
            priority = val;
            return this;
        }

        public Builder  setHeaders(Map<String, String> val) {
            headers = val;
            return this;
        }

        public Builder  setListener(CacheDeleteCallback val) {
            listener = val;
            return this;
        }

        public Builder  setStorage(PreloadResource val) {
            storage = val;
            return this;
        }

        public Builder  setCacheTime(long val) {
            cacheTime= val;
            return this;
        }

        public Builder  setTag(String val) {
            tag = val;
            return this;
        }

        public Builder  setRetryCount(int val) {
            retryCount = val;
            return this;
        }

        public Builder  setCacheEntry(CacheEntry val) {
            cacheEntry = val;
            return this;
        }

        /**
         * The template's page address: the key's URL, loaded when no url is set.
         */
        public Builder setTemplateId(String val) {
            templateId = val;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Example: setTemplateId("t1") without setUrl gives getUrl() equal to "t1". If setUrl("u")
         * was also called, the URL stays "u" and the template id is dropped.
         */
        public CacheRequest build() {
            return new CacheRequest(key, url != null ? url : templateId, network, priority, headers, listener, storage, cacheTime, tag, retryCount, cacheEntry, extra);
        }
    }
}

/*
 * Extends CacheRequest with a template id, a DataParser, RequestFactory options and a
 * ResourceListener, built through a private Builder reached only via builder(). The constructor
 * forwards the shared fields to the CacheRequest constructor and keeps the four extras itself;
 * options is the only extra that can change after building. PreloadManager uses this class for its
 * clean-up request, for preloadResource and for submitTemplate.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheDeleteCallback;
import com.bytedance.news.preload.cache.api.CacheKey2;
import com.bytedance.news.preload.cache.api.DataParser;
import com.bytedance.news.preload.cache.api.ResourceListener;

import java.util.Map;

class PreloadRequestImpl extends CacheRequest {
    private String templateId;
    private DataParser dataParser;
    private RequestFactory options;
    private ResourceListener listener2;

    /**
     * Argument order must match CacheRequest's constructor. The seventh position is always null
     * here, and builder.filter and builder.listener are stored as dataParser and listener2.
     */
    private PreloadRequestImpl(Builder builder) {
        super(builder.key, builder.tag, builder.url, builder.priority,
                builder.headers,builder.cacheConfig, null,builder.maxAge,
                builder.userAgent,
                builder.retryCount,
                builder.response,
                builder.userAgentOverride);
        templateId = builder.templateId;
        dataParser = builder.filter;
        options = builder.options;
        listener2 = builder.listener;
    }

    /**
     * Unset fields stay null and maxAge and retryCount stay 0, because build applies no defaults
     * or checks.
     */
    public static final class Builder {
        private CacheKey2 key;
        private String tag;
        private String url;
        private Priority priority;
        private Map<String,String> headers;
        private CacheDeleteCallback cacheConfig;
        private long maxAge;
        private String userAgent;
        private DataParser filter;
        private RequestFactory options;
        private int retryCount;
        private CacheEntry response;
        private String userAgentOverride;
        private String templateId;
        private ResourceListener listener;

        private Builder() {

        }

        public Builder setKey(CacheKey2 key) {
            this.key = key;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setCacheConfig(CacheDeleteCallback cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        public Builder setMaxAge(long maxAge) {
            this.maxAge = maxAge;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setFilter(DataParser filter) {
            this.filter = filter;
            return this;
        }

        public Builder setOptions(RequestFactory options) {
            this.options = options;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setResponse(CacheEntry response) {
            this.response = response;
            return this;
        }

        public Builder setUserAgentOverride(String userAgentOverride) {
            this.userAgentOverride = userAgentOverride;
            return this;
        }

        public Builder setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder setListener(ResourceListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The return type is the CacheRequest supertype; getTemplateId, getDataParser, getOptions
         * and getListener2 need a PreloadRequestImpl reference.
         */
        public CacheRequest build() {
            return new PreloadRequestImpl(this);
        }

    }

    /**
     * The only way to obtain a Builder, since its constructor is private.
     */
    static Builder builder() {
        return new Builder();
    }

    String getTemplateId(){
        return templateId;
    }

    DataParser getDataParser() {
        return dataParser;
    }

    RequestFactory getOptions() {
        return options;
    }

    ResourceListener getListener2() {
        return listener2;
    }

    /**
     * Lets options be replaced after build; the other three extra fields are fixed once the
     * request is built.
     */
    void setOptions(RequestFactory options) {
        this.options = options;
    }
}

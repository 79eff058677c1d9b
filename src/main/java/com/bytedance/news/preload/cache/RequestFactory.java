/*
 * Holds the options of one template request and cannot be changed once built. Each Builder setter
 * stores a value and returns the builder for chaining. build copies the values into a new
 * instance, and any field never set stays 0 or null.
 */
package com.bytedance.news.preload.cache;

import java.util.List;

/**
 * Options of a template request: how it is fetched (mode), its retries, the template and tags it
 * fills, the host it comes from and the storage its entries go to.
 */
class RequestFactory {
    private final int mode;
    private final int retryCount;
    private final String templateId;
    private final List<String> tags;
    private final String network;
    private final CacheStorage storage;

    private RequestFactory(Builder builder) {
        mode = builder.mode;
        retryCount = builder.retryCount;
        templateId = builder.templateId;
        // The tags list is kept as given, not copied, so later changes to it show through.
        tags = builder.tags;
        network = builder.network;
        storage = builder.storage;
    }

    static Builder newBuilder() {
        return new Builder();
    }

    String getTemplateId() {
        return templateId;
    }

    List<String> getTags() {
        return tags;
    }

    String getNetwork() {
        return network;
    }

    /**
     * When this is null, CacheDispatcher.fetch loads into the dispatcher's own cache.
     */
    CacheStorage getStorage() {
        return storage;
    }

    static final class Builder {
        private int mode;
        private int retryCount;
        private String templateId;
        private List<String> tags;
        private String network;
        private CacheStorage storage;

        /**
         * A builder can only be obtained through newBuilder.
         */
        private Builder() {
        }

        Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        Builder setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        Builder setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        Builder setNetwork(String network) {
            this.network = network;
            return this;
        }

        Builder setStorage(CacheStorage storage) {
            this.storage = storage;
            return this;
        }

        RequestFactory build() {
            return new RequestFactory(this);
        }
    }
}

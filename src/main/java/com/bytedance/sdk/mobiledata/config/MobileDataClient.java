/*
 * Bundles everything a client needs at run time: the carrier callback, client identity, request
 * parameters, info source, Android context, cache configuration, two listeners and two flags.
 * Values are gathered in the nested Builder and copied once into the client by build(). After
 * that, only the cache configuration can be swapped, through setCacheConfig. Unset references stay
 * null and unset flags stay false, except the cache configuration, which falls back to a default
 * CacheConfig.
 */
package com.bytedance.sdk.mobiledata.config;

import android.content.Context;

public class MobileDataClient {
    private CarrierApi callback;
    private ClientInfo clientInfo;
    private MobileDataParams params;
    private MobileDataInfo info;
    private Context context;
    private CacheConfig cacheConfig;
    private boolean enabled;
    private EventPoster poster;
    private ResultListener resultListener;
    private boolean loggingEnabled;

    private MobileDataClient() {
    }

    private MobileDataClient(Builder builder) {
        this.callback = builder.callback;
        this.clientInfo = builder.clientInfo;
        this.params = builder.params;
        this.info = builder.info;
        this.context = builder.context;
        // Without an explicit configuration the client gets a CacheConfig built from the builder
        // defaults, so getCacheConfig returns non-null right after build().
        this.cacheConfig = (builder.cacheConfig != null) ? builder.cacheConfig : new CacheConfig.Builder().build();
        this.enabled = builder.enabled;
        this.poster = builder.poster;
        this.resultListener = builder.resultListener;
        this.loggingEnabled = builder.loggingEnabled;
    }

    public CarrierApi getCallback() {
        return callback;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public MobileDataParams getParams() {
        return params;
    }

    public MobileDataInfo getInfo() {
        return info;
    }

    public Context getContext() {
        return context;
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    /**
     * Replaces the configuration after build with no null check, so unlike construction, a null
     * passed here is stored as is and later returned by getCacheConfig.
     */
    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EventPoster getEventPoster() {
        return poster;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static final class Builder {
        private CarrierApi callback;
        private ClientInfo clientInfo;
        private MobileDataParams params;
        private MobileDataInfo info;
        private Context context;
        private CacheConfig cacheConfig;
        private boolean enabled;
        private EventPoster poster;
        private ResultListener resultListener;
        private boolean loggingEnabled;

        public Builder setCallback(CarrierApi callback) {
            this.callback = callback;
            return this;
        }

        public Builder setClientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        public Builder setParams(MobileDataParams params) {
            this.params = params;
            return this;
        }

        public Builder setInfo(MobileDataInfo info) {
            this.info = info;
            return this;
        }

        /**
         * Keeps only the application context, so the client does not hold the Activity or Service
         * passed in; a null argument throws NullPointerException here.
         */
        public Builder setContext(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setCacheConfig(CacheConfig cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setPoster(EventPoster poster) {
            this.poster = poster;
            return this;
        }

        public Builder setResultListener(ResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public Builder setLoggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        /**
         * Builds a new client from the builder's current state; each call yields a separate
         * instance.
         */
        public MobileDataClient build() {
            return new MobileDataClient(this);
        }
    }
}

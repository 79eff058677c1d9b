package com.benchmark;

import android.content.Context;

/**
 * Stand-in for the vendor device-benchmark SDK's configuration (not served by any registry): the
 * context, service address, app id, app name, app version and device model it was built with.
 */
public class ByteBenchConfiguration {

    public final Context context;
    public final String baseUrl;
    public final int appId;
    public final String appName;
    public final String appVersion;
    public final String deviceModel;

    ByteBenchConfiguration(Builder builder) {
        context = builder.context;
        baseUrl = builder.baseUrl;
        appId = builder.appId;
        appName = builder.appName;
        appVersion = builder.appVersion;
        deviceModel = builder.deviceModel;
    }

    public static class Builder {
        private Context context;
        private String baseUrl;
        private int appId;
        private String appName;
        private String appVersion;
        private String deviceModel;

        public Builder a(Context context) {
            this.context = context;
            return this;
        }

        public Builder a(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder b(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder c(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder d(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder b(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public ByteBenchConfiguration build() {
            return new ByteBenchConfiguration(this);
        }
    }
}

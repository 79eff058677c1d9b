package com.ss.android.download.api.h;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the host app's
 * identity (name, id, channel, version name and code), made with its builder a_3.
 */
public class a_2 {
    public final String appName;
    public final String appId;
    public final String channel;
    public final String versionName;
    public final String versionCode;

    private a_2(a_3 builder) {
        appName = builder.appName;
        appId = builder.appId;
        channel = builder.channel;
        versionName = builder.versionName;
        versionCode = builder.versionCode;
    }

    public static class a_3 {
        private String appName;
        private String appId;
        private String channel;
        private String versionName;
        private String versionCode;

        public a_3 a(String appName) {
            this.appName = appName;
            return this;
        }

        public a_3 b(String appId) {
            this.appId = appId;
            return this;
        }

        public a_3 c(String channel) {
            this.channel = channel;
            return this;
        }

        public a_3 d(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public a_3 e(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}

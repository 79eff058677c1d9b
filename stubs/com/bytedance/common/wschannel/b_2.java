// Stand-in for the vendor web-socket push channel (not served by any registry): the settings of
// one channel, built with a_2.
package com.bytedance.common.wschannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class b_2 {
    final int channelId;
    final String clientToken;
    final String installId;
    final long deviceId;
    final String appKey;
    final int appId;
    final int versionCode;
    final List<String> urls;
    final Map<String, String> extra;
    final int platform;

    private b_2(a_2 builder) {
        this.channelId = builder.channelId;
        this.clientToken = builder.clientToken;
        this.installId = builder.installId;
        this.deviceId = builder.deviceId;
        this.appKey = builder.appKey;
        this.appId = builder.appId;
        this.versionCode = builder.versionCode;
        this.urls = new ArrayList<>(builder.urls);
        this.extra = new HashMap<>(builder.extra);
        this.platform = builder.platform;
    }

    public static class a_2 {
        private final int channelId;
        private String clientToken;
        private String installId;
        private long deviceId;
        private String appKey;
        private int appId;
        private int versionCode;
        private final List<String> urls = new ArrayList<>();
        private final Map<String, String> extra = new HashMap<>();
        private int platform;

        private a_2(int channelId) {
            this.channelId = channelId;
        }

        public static a_2 a(int channelId) {
            return new a_2(channelId);
        }

        public a_2 b(String clientToken) {
            this.clientToken = clientToken;
            return this;
        }

        public a_2 c(String installId) {
            this.installId = installId;
            return this;
        }

        public a_2 b(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public a_2 a(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public a_2 c(int appId) {
            this.appId = appId;
            return this;
        }

        public a_2 d(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public a_2 a(List<String> urls) {
            if (urls != null) {
                this.urls.addAll(urls);
            }
            return this;
        }

        public a_2 a(Map<String, String> extra) {
            if (extra != null) {
                this.extra.putAll(extra);
            }
            return this;
        }

        public a_2 b(int platform) {
            this.platform = platform;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}

package com.bytedance.android.a.b;

/**
 * Stand-in for the ad tracker SDK (third-party track-url sender; not served by any registry), under the renamed name its callers use: the device-info part of the
 * config: on (a) and the host's device values, made with its builder a_2.
 */
public class b_2 {
    public boolean enabled;
    public com.bytedance.android.a.b.a.a_2 deviceProvider;

    public static class a_2 {
        private final b_2 config = new b_2();

        public a_2 a(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public a_2 a(com.bytedance.android.a.b.a.a_2 deviceProvider) {
            config.deviceProvider = deviceProvider;
            return this;
        }

        public b_2 a() {
            return config;
        }
    }
}

package com.bytedance.android.a.a.g;

import org.json.JSONObject;

/**
 * Stand-in for the ad tracker SDK (third-party track-url sender; not served by any registry), under the renamed name its callers use: the tracker's config: on
 * (a), test channel (b), debug log (c) and the server's settings JSON, made with its builder a_3.
 */
public class a_2 {
    public boolean enabled;
    public boolean testChannel;
    public boolean debug;
    public JSONObject settings;

    public static class a_3 {
        private final a_2 config = new a_2();

        public a_3 a(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public a_3 b(boolean testChannel) {
            config.testChannel = testChannel;
            return this;
        }

        public a_3 c(boolean debug) {
            config.debug = debug;
            return this;
        }

        public a_3 a(JSONObject settings) {
            config.settings = settings;
            return this;
        }

        public a_2 a() {
            return config;
        }
    }
}

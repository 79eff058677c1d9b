package com.bytedance.android.a.a.e;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the ad tracker SDK (third-party track-url sender; not served by any registry), under the renamed name its callers use: one track event: ad id,
 * track urls, whether it is a standard ad (has a log extra), value, label, log extra and extra
 * JSON, made with the builder m() gives.
 */
public class b {
    public long adId;
    public List<String> trackUrls;
    public boolean standard;
    public long value;
    public String label;
    public String logExtra;
    public JSONObject extra;

    public static a_2 m() {
        return new a_2();
    }

    public static class a_2 {
        private final b event = new b();

        public a_2 a(long adId) {
            event.adId = adId;
            return this;
        }

        public a_2 a(List<String> trackUrls) {
            event.trackUrls = trackUrls;
            return this;
        }

        public a_2 a(boolean standard) {
            event.standard = standard;
            return this;
        }

        public a_2 b(long value) {
            event.value = value;
            return this;
        }

        public a_2 b(String label) {
            event.label = label;
            return this;
        }

        public a_2 a(String logExtra) {
            event.logExtra = logExtra;
            return this;
        }

        public a_2 a(JSONObject extra) {
            event.extra = extra;
            return this;
        }

        public b a() {
            return event;
        }
    }
}

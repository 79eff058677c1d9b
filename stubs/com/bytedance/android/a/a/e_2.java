package com.bytedance.android.a.a;

import android.content.Context;

import com.bytedance.android.a.a.e.b;
import com.bytedance.android.a.b.b_2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad tracker SDK (third-party track-url sender; not served by any registry), under the renamed name its callers use: the tracker's entry, set up
 * once with a(context)...a() (config, headers, event logger, device info); a() then takes track
 * events. No track url is requested here: each event is kept (newest 100); nothing is sent.
 */
public class e_2 {
    public interface EventLogger {
        void a(String eventName, JSONObject params);
    }

    private static final e_2 INSTANCE = new e_2();
    private final List<b> events = new ArrayList<>();
    private com.bytedance.android.a.a.g.a_2 config;
    private h_2 headers;
    private EventLogger logger;
    private b_2 deviceConfig;

    public static e_2 a() {
        return INSTANCE;
    }

    public static a_3 a(Context context) {
        return new a_3();
    }

    public void a(b event) {
        synchronized (events) {
            events.add(event);
            if (events.size() > 100) {
                events.remove(0);
            }
        }
    }

    public List<b> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static class a_3 {
        public a_3 a(com.bytedance.android.a.a.g.a_2 config) {
            INSTANCE.config = config;
            return this;
        }

        public a_3 a(h_2 headers) {
            INSTANCE.headers = headers;
            return this;
        }

        public a_3 a(EventLogger logger) {
            INSTANCE.logger = logger;
            return this;
        }

        public a_3 a(b_2 deviceConfig) {
            INSTANCE.deviceConfig = deviceConfig;
            return this;
        }

        public e_2 a() {
            return INSTANCE;
        }
    }
}

package com.bytedance.sdk.mobiledata;

import com.bytedance.sdk.mobiledata.config.f;

import java.util.UUID;

/**
 * The free-data SDK's entry as the host calls it. No carrier is asked here (a carrier service), so no free-data
 * plan is ever found: i() answers true ("not on free data"). A session id is kept while a session is open.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private static final State STATE = new State();

    private f config;
    private String sessionId = "";

    /**
     * The SDK's state as g() gives it: g() the current session id ("" outside a session), i() whether the
     * user is not on free data.
     */
    public static class State {
        public String g() {
            synchronized (c_2.class) {
                return INSTANCE.sessionId;
            }
        }

        public boolean i() {
            return true;
        }
    }

    public static synchronized void a(f config) {
        INSTANCE.config = config;
    }

    public static State g() {
        return STATE;
    }

    public static synchronized void a(String type) {
        INSTANCE.sessionId = UUID.randomUUID().toString();
        log(type, "session_start");
    }

    public static synchronized void b(String type) {
        log(type, "session_end");
        INSTANCE.sessionId = "";
    }

    public static void c(String type) {
        log(type, "report");
    }

    public static void d(String type) {
        log(type, "error");
    }

    private static void log(String type, String action) {
        f config = INSTANCE.config;
        if (config != null && config.eventLogger != null) {
            config.eventLogger.a("free_data_" + action, new org.json.JSONObject(java.util.Collections.singletonMap("type", type)));
        }
    }
}

/*
 * Gathers the free-data SDK's init settings. The builder collects each one through setters
 * overloaded by type, and a() copies them into final fields. Unset references stay null and unset
 * booleans false. c_2.a(f) keeps the built object, and c_2 reads its eventLogger when it logs.
 */
package com.bytedance.sdk.mobiledata.config;

import android.content.Context;

/**
 * Everything the host hands the free-data SDK at init, gathered by its builder.
 */
public class f {
    public final e httpClient;
    public final d partner;
    public final b hostInfo;
    public final g switches;
    public final Context context;
    public final boolean debug;
    public final boolean testMode;
    public final c eventListener;
    /**
     * c_2 logs only when this is non-null, so leaving it unset silences the session events.
     */
    public final h eventLogger;

    private f(a_2 builder) {
        httpClient = builder.httpClient;
        partner = builder.partner;
        hostInfo = builder.hostInfo;
        switches = builder.switches;
        context = builder.context;
        debug = builder.debug;
        testMode = builder.testMode;
        eventListener = builder.eventListener;
        eventLogger = builder.eventLogger;
    }

    /**
     * Each setter returns the builder so calls chain, and a later call of the same overload
     * replaces the earlier value.
     */
    public static class a_2 {
        private e httpClient;
        private d partner;
        private b hostInfo;
        private g switches;
        private Context context;
        private boolean debug;
        private boolean testMode;
        private c eventListener;
        private h eventLogger;

        public a_2 a(e httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public a_2 a(d partner) {
            this.partner = partner;
            return this;
        }

        public a_2 a(b hostInfo) {
            this.hostInfo = hostInfo;
            return this;
        }

        public a_2 a(g switches) {
            this.switches = switches;
            return this;
        }

        public a_2 a(Context context) {
            this.context = context;
            return this;
        }

        /**
         * debug goes through a(boolean) but testMode through b(boolean), so a(true) sets debug
         * only.
         */
        public a_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public a_2 b(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public a_2 a(c eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public a_2 a(h eventLogger) {
            this.eventLogger = eventLogger;
            return this;
        }

        /**
         * The fields are copied, so later setter calls on the builder do not change an f already
         * built.
         */
        public f a() {
            return new f(this);
        }
    }
}

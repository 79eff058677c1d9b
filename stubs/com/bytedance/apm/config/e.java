/*
 * Stand-in for the vendor APM init settings (not served by any registry; the names are the
 * vendor's shortened ones): the common header, the provider of per-report values, the
 * cloud-message component and three switches and a time the caller sets without naming them.
 */
package com.bytedance.apm.config;

import com.bytedance.apm.core.c;

import org.json.JSONObject;

public class e {
    final JSONObject header;
    final c dynamicParams;
    final com.monitor.cloudmessage.b_2 cloudMessage;
    final boolean l;
    final boolean j;
    final boolean e;
    final long time;

    e(a_2 builder) {
        header = builder.header;
        dynamicParams = builder.dynamicParams;
        cloudMessage = builder.cloudMessage;
        l = builder.l;
        j = builder.j;
        e = builder.e;
        time = builder.time;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        JSONObject header;
        c dynamicParams;
        com.monitor.cloudmessage.b_2 cloudMessage;
        boolean l;
        boolean j;
        boolean e;
        long time;

        public a_2 a(JSONObject header) {
            this.header = header;
            return this;
        }

        public a_2 a(c dynamicParams) {
            this.dynamicParams = dynamicParams;
            return this;
        }

        public a_2 a(com.monitor.cloudmessage.b_2 cloudMessage) {
            this.cloudMessage = cloudMessage;
            return this;
        }

        public a_2 l(boolean value) {
            l = value;
            return this;
        }

        public a_2 j(boolean value) {
            j = value;
            return this;
        }

        public a_2 e(boolean value) {
            e = value;
            return this;
        }

        public a_2 a(long value) {
            time = value;
            return this;
        }

        public e a() {
            return new e(this);
        }
    }
}

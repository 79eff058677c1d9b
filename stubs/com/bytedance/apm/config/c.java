/*
 * Stand-in for the vendor APM start-up settings (not served by any registry; the names are the
 * vendor's shortened ones). The caller sets four values without naming them; they are kept as
 * given and read by nothing here, since nothing is sent or sampled.
 */
package com.bytedance.apm.config;

public class c {
    final int b;
    final long d;
    final boolean cFlag;
    final long cTime;

    c(a_2 builder) {
        b = builder.b;
        d = builder.d;
        cFlag = builder.cFlag;
        cTime = builder.cTime;
    }

    public static a_2 v() {
        return new a_2();
    }

    public static class a_2 {
        int b;
        long d;
        boolean cFlag;
        long cTime;

        public a_2 b(int value) {
            b = value;
            return this;
        }

        public a_2 d(long value) {
            d = value;
            return this;
        }

        public a_2 c(boolean value) {
            cFlag = value;
            return this;
        }

        public a_2 c(long value) {
            cTime = value;
            return this;
        }

        public c b() {
            return new c(this);
        }
    }
}

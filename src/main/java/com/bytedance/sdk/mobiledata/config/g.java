package com.bytedance.sdk.mobiledata.config;

/**
 * The SDK's switches; b tells whether the carrier query runs in the background.
 */
public class g {
    public final boolean background;

    private g(a_2 builder) {
        this.background = builder.background;
    }

    public static class a_2 {
        private boolean background;

        public a_2 b(boolean background) {
            this.background = background;
            return this;
        }

        public g a() {
            return new g(this);
        }
    }
}

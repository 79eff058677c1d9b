/*
 * Holds a partner id and key, set through the builder and final once a() builds.
 */
package com.bytedance.sdk.mobiledata.config;

/**
 * The carrier partner's id and key.
 */
public class d {
    public final String partnerId;
    public final String partnerKey;

    private d(a_2 builder) {
        this.partnerId = builder.partnerId;
        this.partnerKey = builder.partnerKey;
    }

    public static class a_2 {
        private String partnerId;
        private String partnerKey;

        /**
         * Values never set stay null in the built object; nothing here checks them.
         */
        public a_2 a(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public a_2 b(String partnerKey) {
            this.partnerKey = partnerKey;
            return this;
        }

        public d a() {
            return new d(this);
        }
    }
}

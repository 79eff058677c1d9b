package com.benchmark.settings;

/**
 * Stand-in for the vendor device-benchmark SDK's service keys (not served by any registry).
 */
public class StrategySettings {

    public final String accessKey;
    public final String secretKey;

    StrategySettings(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public static class Builder {
        private String accessKey;
        private String secretKey;

        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public StrategySettings build() {
            return new StrategySettings(accessKey, secretKey);
        }
    }
}

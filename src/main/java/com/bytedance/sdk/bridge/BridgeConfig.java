package com.bytedance.sdk.bridge;

/**
 * How the app sets up its bridge: debug mode, the link scheme of its pages, whether method names keep their
 * name space, and whether the page url is read safely (on the main thread). Built once, handed to BridgeManager.
 */
public class BridgeConfig {
    private final boolean debug;
    private final String schema;
    private final boolean ignoreNameSpace;
    private final boolean safeGetUrl;

    private BridgeConfig(Builder builder) {
        debug = builder.debug;
        schema = builder.schema;
        ignoreNameSpace = builder.ignoreNameSpace;
        safeGetUrl = builder.safeGetUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getSchema() {
        return schema;
    }

    public boolean isIgnoreNameSpace() {
        return ignoreNameSpace;
    }

    public boolean isSafeGetUrl() {
        return safeGetUrl;
    }

    public static class Builder {
        private boolean debug;
        private String schema;
        private boolean ignoreNameSpace;
        private boolean safeGetUrl;

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setSchema(String schema) {
            this.schema = schema;
            return this;
        }

        public Builder setIgnoreNameSpace(boolean ignoreNameSpace) {
            this.ignoreNameSpace = ignoreNameSpace;
            return this;
        }

        public Builder safeGetUrl(boolean safeGetUrl) {
            this.safeGetUrl = safeGetUrl;
            return this;
        }

        public BridgeConfig build() {
            return new BridgeConfig(this);
        }
    }
}

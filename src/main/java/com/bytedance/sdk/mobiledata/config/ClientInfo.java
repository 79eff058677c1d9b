/*
 * Immutable pair of client name and version strings, set through the Builder and fixed once
 * build() copies them; values left unset stay null.
 */
package com.bytedance.sdk.mobiledata.config;

public class ClientInfo {
    private String name;
    private String version;

    private ClientInfo() {
    }

    private ClientInfo(Builder builder) {
        this.name = builder.name;
        this.version = builder.version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public static final class Builder {
        private String name;
        private String version;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        /**
         * Each call copies the current name and version into a new ClientInfo.
         */
        public ClientInfo build() {
            return new ClientInfo(this);
        }
    }
}

/*
 * Deprecated holder of request settings such as app id, operator code, token, timeout and session
 * id. It is filled through the nested Builder and frozen by build(). Fields left unset stay null
 * for strings, 0 for ints and false for debug. No value is checked or given a default here.
 */
package com.bytedance.sdk.mobiledata.config;

@Deprecated
public class MobileDataParams {
    private String appId;
    private int operator;
    private String token;
    private int timeout;
    private boolean debug;
    private String userAgent;
    private String sessionId;

    private MobileDataParams() {
    }

    private MobileDataParams(Builder builder) {
        this.appId = builder.appId;
        this.operator = builder.operator;
        this.token = builder.token;
        this.timeout = builder.timeout;
        this.debug = builder.debug;
        this.userAgent = builder.userAgent;
        this.sessionId = builder.sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public int getOperator() {
        return operator;
    }

    public String getToken() {
        return token;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Each setter returns the builder for chaining; a later call for the same field replaces the
     * earlier value.
     */
    public static final class Builder {
        private String appId;
        private int operator;
        private String token;
        private int timeout;
        private boolean debug;
        private String userAgent;
        private String sessionId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setOperator(int operator) {
            this.operator = operator;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * Copies all seven fields into a new instance, so later builder calls do not change params
         * already built.
         */
        public MobileDataParams build() {
            return new MobileDataParams(this);
        }
    }
}

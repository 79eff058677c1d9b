/*
 * Carries one bridge fetch result as a ResponseData, built once through Builder and unchanged
 * afterwards. The status also serves as the error code. Success is whatever flag the builder was
 * given, apart from the status.
 */
package com.bytedance.bytewebview.jsb;

import com.bytedance.bytewebview.request.ResponseData;

/**
 * The answer to a page's fetch: the status and body, or the error the request failed with.
 */
public class BridgeResponse extends ResponseData {
    private final String body;
    private final int status;
    private final boolean success;
    private final Throwable error;

    private BridgeResponse(Builder builder) {
        this.body = builder.body;
        this.status = builder.status;
        this.success = builder.success;
        this.error = builder.error;
    }

    public String getBody() {
        return body;
    }

    public int getStatus() {
        return status;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    /**
     * No URL is kept, so callers of getUrl() get null.
     */
    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public int getErrorCode() {
        return status;
    }

    /**
     * Unset builder fields keep Java defaults: status 0, success false, body and error null. So
     * build() after only setBody(...) gives a failed response with error code 0.
     */
    public static class Builder {
        private String body;
        private int status;
        private boolean success;
        private Throwable error;

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setError(Throwable error) {
            this.error = error;
            return this;
        }

        public BridgeResponse build() {
            return new BridgeResponse(this);
        }
    }
}

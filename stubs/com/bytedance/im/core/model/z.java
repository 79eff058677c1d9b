package com.bytedance.im.core.model;

/**
 * Stand-in for the IM SDK's error info under the renamed name its callers use (not served by any
 * registry): an {@link ErrorInfo} that z.i() builds from a check code, the check message and the
 * message to show; e() gives the error message.
 */
public class z extends ErrorInfo {

    z(long statusCode, String errorMessage, String displayMessage) {
        super(statusCode, errorMessage, displayMessage);
    }

    public String e() {
        return getErrorMessage();
    }

    public static Builder i() {
        return new Builder();
    }

    public static class Builder {
        private long statusCode;
        private String errorMessage;
        private String displayMessage;

        public Builder a(long statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder b(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder a(String displayMessage) {
            this.displayMessage = displayMessage;
            return this;
        }

        public z a() {
            return new z(statusCode, errorMessage, displayMessage);
        }
    }
}

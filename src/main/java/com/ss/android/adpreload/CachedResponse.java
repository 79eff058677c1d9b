/*
 * Holds one cached response: its timestamp, flags, content length and WebResourceResponse.
 * Instances are created only through the package-private builder. Reads return the stored fields,
 * except getResponse, which applies the SDK response headers.
 */
package com.ss.android.adpreload;

import android.os.Build;
import android.webkit.WebResourceResponse;

public final class CachedResponse {

    private long timestamp;
    private int flags;
    private long contentLength;
    private WebResourceResponse response;

    private CachedResponse() {

    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFlags() {
        return flags;
    }

    public long getContentLength() {
        return contentLength;
    }

    public WebResourceResponse getResponse() {
        // setResponseHeaders needs API 21. The header map is applied on every call, so repeated
        // calls overwrite the same response object's headers with the current map.
        if (response != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return AdPreloadManager.applyResponseHeaders(response);
        }
        return response;
    }

    /**
     * Fields that are never set stay 0 or null in the built object.
     */
    static class CachedResponseBuilder {

        private long timestamp;
        private int flags;
        private long contentLength;
        private WebResourceResponse response;

        CachedResponseBuilder withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        CachedResponseBuilder withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * Takes an int that is widened to long, so lengths passed here are limited to the int
         * range.
         */
        CachedResponseBuilder withContentLength(int contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        CachedResponseBuilder withResponse(WebResourceResponse response) {
            this.response = response;
            return this;
        }

        /**
         * Copies the builder's current values, so later builder calls do not change an object that
         * is already built.
         */
        public CachedResponse build() {
            CachedResponse ret = new CachedResponse();
            ret.timestamp = this.timestamp;
            ret.flags = this.flags;
            ret.contentLength = this.contentLength;
            ret.response = this.response;
            return ret;
        }

    }

}

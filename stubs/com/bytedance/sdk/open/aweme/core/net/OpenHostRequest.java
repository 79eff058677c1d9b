// Stand-in for the Douyin open SDK (not served by any registry): a request handed to the host's network service.
package com.bytedance.sdk.open.aweme.core.net;

import java.util.HashMap;
import java.util.Map;

public class OpenHostRequest {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final OpenHostRequestBody body;
    private final long connectTimeOut;
    private final long readTimeOut;
    private final long writeTimeOut;

    private OpenHostRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        body = builder.body;
        connectTimeOut = builder.connectTimeOut;
        readTimeOut = builder.readTimeOut;
        writeTimeOut = builder.writeTimeOut;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public OpenHostRequestBody getBody() {
        return body;
    }

    public long getConnectTimeOut() {
        return connectTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public static class Builder {
        private final String url;
        private String method = "GET";
        private final Map<String, String> headers = new HashMap<>();
        private OpenHostRequestBody body;
        private long connectTimeOut;
        private long readTimeOut;
        private long writeTimeOut;

        public Builder(String url) {
            this.url = url;
        }

        public Builder get() {
            method = "GET";
            body = null;
            return this;
        }

        public Builder post(OpenHostRequestBody requestBody) {
            method = "POST";
            body = requestBody;
            return this;
        }

        public Builder setHeaders(Map<String, String> values) {
            if (values != null) {
                headers.putAll(values);
            }
            return this;
        }

        public Builder connectTimeOut(long timeout) {
            connectTimeOut = timeout;
            return this;
        }

        public Builder readTimeOut(long timeout) {
            readTimeOut = timeout;
            return this;
        }

        public Builder writeTimeOut(long timeout) {
            writeTimeOut = timeout;
            return this;
        }

        public OpenHostRequest build() {
            return new OpenHostRequest(this);
        }
    }
}

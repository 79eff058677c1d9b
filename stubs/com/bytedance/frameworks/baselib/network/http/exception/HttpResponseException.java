package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

/**
 * Stand-in for the vendor network library (not served by any registry): the server answered with a status outside
 * 2xx.
 */
public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import java.io.IOException;

/**
 * Stand-in for the vendor network library (not served by any registry): a failed Cronet request, with its status
 * code and its request log (JSON).
 */
public class CronetIOException extends IOException {
    private final int statusCode;
    private final String requestLog;

    public CronetIOException(String message, int statusCode, String requestLog) {
        super(message);
        this.statusCode = statusCode;
        this.requestLog = requestLog;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getRequestLog() {
        return requestLog;
    }
}

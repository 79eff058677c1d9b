package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

/**
 * Stand-in for the vendor network library (not served by any registry): the server closed the connection without a response.
 */
public class NoHttpResponseException extends IOException {
    public NoHttpResponseException(String message) {
        super(message);
    }
}

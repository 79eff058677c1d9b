package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

/**
 * Stand-in for the vendor network library (not served by any registry): no network is available.
 */
public class NetworkNotAvailabeException extends IOException {
    public NetworkNotAvailabeException(String message) {
        super(message);
    }
}

/*
 * Holds the bridge method name under which the fetch handler is registered.
 */
package com.bytedance.bytewebview.jsb;

public interface BridgeMethods {

    interface FetchMethod {
        String FETCH = "bytewebview.fetch";
    }
}

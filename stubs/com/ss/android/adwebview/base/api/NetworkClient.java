/*
 * Stand-in for the ad web view SDK's network port (not served by any registry): a request that
 * answers the body as text (null when it fails), and a download that hands the body stream to a callback.
 */
package com.ss.android.adwebview.base.api;

import java.io.InputStream;
import java.util.Map;

public interface NetworkClient {
    String request(String method, String path, Map<String, String> params);

    void download(String url, StreamCallback callback) throws Exception;

    interface StreamCallback {
        void onStream(InputStream inputStream) throws Exception;
    }
}

package com.ss.android.download.api.callback;

import java.util.Map;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the host's HTTP
 * client: a request with form params by method, and a POST of a body; the answer or the failure
 * goes to the callback.
 */
public interface g {
    void a(String method, String url, Map<String, Object> params, s callback);

    void a(String url, byte[] body, String contentType, int timeout, s callback);
}

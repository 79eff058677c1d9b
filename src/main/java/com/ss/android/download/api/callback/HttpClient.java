/*
 * Abstracts the network layer through two request methods, both of which report through an
 * ErrorCallback instead of returning a value.
 */
package com.ss.android.download.api.callback;

import java.util.Map;

public interface HttpClient {

    /**
     * Integer codes 0, 1 and 2 for pending, running and done.
     */
    interface ResultCode {
        int STATUS_PENDING = 0;
        int STATUS_RUNNING = 1;
        int STATUS_DONE = 2;
    }

    /**
     * Content types meant for the contentType argument of requestWithBody.
     */
    interface ContentType {
        String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
        String OCTET_STREAM_CONTENT_TYPE = "application/octet-stream;tt-data=a";
    }

    /**
     * method is a String limited to the HttpMethod values, and params is a map rather than a body.
     */
    void request(String url, @HttpMethod String method, Map<String, Object> params, ErrorCallback callback);

    /**
     * Here the method is an int, unlike the String method used by request.
     */
    void requestWithBody(final String url, final byte[] body, final String contentType, final int method, final ErrorCallback callback);

}

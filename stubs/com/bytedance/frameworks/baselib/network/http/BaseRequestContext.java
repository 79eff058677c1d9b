package com.bytedance.frameworks.baselib.network.http;

/**
 * Stand-in for the vendor network library (not served by any registry): per-request settings a caller attaches as
 * the request's extra info. Timeouts in milliseconds (0: the client's default); force_handle_response hands a
 * non-2xx response to the caller instead of failing with HttpResponseException.
 */
public class BaseRequestContext {
    public long timeout_connect;
    public long timeout_read;
    public long timeout_write;
    public boolean force_handle_response;
    public String remoteIp = "";
}

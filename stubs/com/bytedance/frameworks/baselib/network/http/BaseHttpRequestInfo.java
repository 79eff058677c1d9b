package com.bytedance.frameworks.baselib.network.http;

import org.json.JSONObject;

/**
 * Stand-in for the vendor network library (not served by any registry): what is known of one request after it ran.
 * Times are wall-clock milliseconds; httpClientType is 0 for Cronet, 1 for OkHttp.
 */
public class BaseHttpRequestInfo<T extends BaseRequestContext> {
    public T reqContext;
    public int httpClientType = -1;
    public String remoteIp = "";
    public long requestStart;
    public long responseBack;
    public long completeReadResponse;
    public long requestEnd;
    public long nativeRequestStartTime;
    public int recycleCount;
    public long dnsTime;
    public long connectTime;
    public long sslTime;
    public long sendTime;
    public long ttfbMs;
    public long receiveTime;
    public long totalTime;
    public boolean isSocketReused;
    public long sentByteCount;
    public long receivedByteCount;
    public String requestLog;
    public JSONObject extraInfo;
    public boolean downloadFile;
}

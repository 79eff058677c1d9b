package com.optimize.statistics;

import com.bytedance.ttnet.http.HttpRequestInfo;

import org.json.JSONObject;

/**
 * Stand-in for the callback of the vendor image-load statistics SDK (not served by any registry): told
 * of each network fetch and of each finished image load with its monitor data.
 */
public interface l {

    void a(long startTime, long endTime, String url, HttpRequestInfo info, Throwable error, JSONObject monitorData);

    void a(boolean preInit, String callerContext, JSONObject monitorData);
}

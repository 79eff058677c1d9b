package com.bytedance.ttnet.http;

import com.bytedance.frameworks.baselib.network.http.BaseRequestContext;

import java.util.Map;

/**
 * Stand-in for TTNet (not served by any registry): the per-request settings TTNet callers attach as extra info.
 */
public class RequestContext extends BaseRequestContext {
    public Map<String, String> headers;
}

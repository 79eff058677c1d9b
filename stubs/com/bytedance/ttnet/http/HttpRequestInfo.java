package com.bytedance.ttnet.http;

import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo;

/**
 * Stand-in for TTNet (not served by any registry): what is known of one request after it ran.
 */
public class HttpRequestInfo extends BaseHttpRequestInfo<RequestContext> {
}

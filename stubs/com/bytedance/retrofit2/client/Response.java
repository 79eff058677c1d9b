package com.bytedance.retrofit2.client;

import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo;
import com.bytedance.retrofit2.mime.TypedInput;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): the raw HTTP response (status, headers,
 * unconverted body) as the HTTP client returned it, with what is known of the request that got it (extra info).
 */
public final class Response {
    private final String url;
    private final int status;
    private final String reason;
    private final List<Header> headers;
    private final TypedInput body;
    private BaseHttpRequestInfo<?> extraInfo;

    public Response(String url, int status, String reason, List<Header> headers, TypedInput body) {
        this.url = url;
        this.status = status;
        this.reason = reason;
        this.headers = headers == null ? Collections.<Header>emptyList() : Collections.unmodifiableList(headers);
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public TypedInput getBody() {
        return body;
    }

    public BaseHttpRequestInfo<?> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(BaseHttpRequestInfo<?> extraInfo) {
        this.extraInfo = extraInfo;
    }
}

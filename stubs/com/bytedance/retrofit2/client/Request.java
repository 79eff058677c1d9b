package com.bytedance.retrofit2.client;

import android.net.Uri;

import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.retrofit2.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): the request an interface method
 * describes, as interceptors see and rewrite it before the HTTP client sends it.
 */
public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final TypedOutput body;
    private final int priorityLevel;
    private final boolean isResponseStreaming;
    private final int maxLength;
    private final boolean addCommonParam;
    private Object extraInfo;
    private s metrics;

    public Request(String method, String url, List<Header> headers, TypedOutput body, int priorityLevel,
                   boolean isResponseStreaming, int maxLength, boolean addCommonParam, Object extraInfo) {
        this.method = method;
        this.url = url;
        this.headers = headers == null ? Collections.<Header>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(headers));
        this.body = body;
        this.priorityLevel = priorityLevel;
        this.isResponseStreaming = isResponseStreaming;
        this.maxLength = maxLength;
        this.addCommonParam = addCommonParam;
        this.extraInfo = extraInfo;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return Uri.parse(url).getPath();
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public Header getFirstHeader(String name) {
        for (Header header : headers) {
            if (name.equalsIgnoreCase(header.getName())) {
                return header;
            }
        }
        return null;
    }

    public TypedOutput getBody() {
        return body;
    }

    public boolean isResponseStreaming() {
        return isResponseStreaming;
    }

    public boolean isAddCommonParam() {
        return addCommonParam;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    public s getMetrics() {
        return metrics;
    }

    public void setMetrics(s metrics) {
        this.metrics = metrics;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private final Request request;
        private String url;
        private List<Header> headers;

        Builder(Request request) {
            this.request = request;
            this.url = request.url;
            this.headers = request.headers;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(List<Header> headers) {
            this.headers = headers;
            return this;
        }

        public Request build() {
            Request built = new Request(request.method, url, headers, request.body, request.priorityLevel,
                    request.isResponseStreaming, request.maxLength, request.addCommonParam, request.extraInfo);
            built.metrics = request.metrics;
            return built;
        }
    }
}

/*
 * Describes one network request coming from JS and builds it through a Builder whose values are
 * copied once into the request. The constructor also splits the url with UrlParser into a base url
 * and a path, which NetworkRequestService later uses to create the service and address the call.
 * getKey does not store a key: each call renders a fresh string through RequestKeyBuilder from the
 * current url, method, headers and params or data. parseRequests turns a URL-encoded JSON array
 * into a list of such requests.
 */
package com.bytedance.bytewebview.jsb;

import android.text.TextUtils;

import com.bytedance.bytewebview.request.Request2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeRequest extends Request2 {

    /**
     * header, data and params hold JSON object text, or null when the caller gave none.
     */
    private String header;
    private String data;
    private String params;
    private String method;
    private boolean needCommonParams;
    /**
     * Stays 0 when the Builder's setTimeout is never called; NetworkRequestService applies it only
     * when it is greater than 0.
     */
    private long timeout;
    /**
     * baseUrl and path stay null when UrlParser does not accept the url or fails to parse it.
     */
    private String baseUrl;
    private String path;

    /**
     * One formatter per request; getKey calls it every time, so the key tracks the request's
     * current values.
     */
    private final RequestKeyBuilder keyBuilder = new RequestKeyBuilder();


    public long getTimeout() {
        return this.timeout;
    }

    @Override
    public String getKey() {
        return keyBuilder.format(this);
    }

    public String getHeader() {
        return this.header;
    }

    public String getData() {
        return this.data;
    }

    public String getMethod() {
        return this.method;
    }

    public String getParams() {
        return this.params;
    }

    @Override
    public String getUrl() {
        // url is the field inherited from Request2 that the constructor assigns.
        return this.url;
    }

    String getBaseUrl() {
        return baseUrl;
    }

    String getPath() {
        return path;
    }

    @Override
    public boolean needRandom() {
        // addRandom is inherited from Request2; nothing in this class assigns it.
        return this.addRandom;
    }

    public boolean getNeedCommonParams() {
        return this.needCommonParams;
    }

    public static class Builder {
        private String url;
        private String header;
        private String data;
        private String params;
        private String method;
        private boolean needCommonParams;
        private long timeout;

        public Builder setNeedCommonParams(boolean needCommonParams) {
            this.needCommonParams = needCommonParams;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setHeader(String header) {
            this.header = header;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public BridgeRequest build() {
            return new BridgeRequest(this);
        }
    }

    private BridgeRequest(Builder builder) {
        this.needCommonParams = builder.needCommonParams;
        this.url = builder.url;
        this.method = builder.method;
        this.header = builder.header;
        this.data = builder.data;
        this.params = builder.params;
        this.timeout = builder.timeout;

        // Parsing runs in the constructor, so getBaseUrl and getPath are ready as soon as build()
        // returns.
        UrlParser mParser = new UrlParser(this.url).parse();
        this.baseUrl = mParser.getBaseUrl();
        this.path = mParser.getPath();
    }

    private List<BridgeRequest> parseRequests(String params) throws UnsupportedEncodingException, JSONException {
        if (params != null) {
            // Decoding happens before the emptiness check, and URLDecoder turns '+' into a space,
            // so a literal plus sign in the JSON text changes.
            params = URLDecoder.decode(params.trim(), "UTF-8");
        }
        List<BridgeRequest> mResult = new ArrayList<>();
        // Null, empty or blank-after-trim input yields an empty list rather than an exception.
        if (params == null || TextUtils.isEmpty(params)) {
            return mResult;
        }
        JSONArray mArray = new JSONArray(params);
        int size = mArray.length();
        for (int i = 0; i < size; i++) {
            Object object = mArray.get(i);
            BridgeRequest request = null;
            // Entries that are neither objects nor strings, such as numbers, nested arrays or JSON
            // null, leave request null and are skipped.
            if (object instanceof JSONObject) {
                JSONObject mObject = (JSONObject) object;
                String url = mObject.optString("url");
                // A missing method defaults to "get"; a missing url becomes "" through optString.
                String method = mObject.optString("method", "get");
                // Only object values are kept for header, data and params; a string or array under
                // those keys is treated as absent and becomes null.
                JSONObject mHeader = mObject.optJSONObject("header");
                JSONObject mData = mObject.optJSONObject("data");
                JSONObject mParams = mObject.optJSONObject("params");
                String header = mHeader != null ? mHeader.toString() : null;
                String data = mData != null ? mData.toString() : null;
                String userParams = mParams != null ? mParams.toString() : null;
                // needCommonParams is false when the key is missing or not a boolean.
                boolean needCommonParams = mObject.optBoolean("needCommonParams");
                request = new Builder()
                        .setUrl(url)
                        .setMethod(method)
                        .setNeedCommonParams(needCommonParams)
                        .setHeader(header)
                        .setData(data)
                        .setParams(userParams)
                        .build();
            } else if (object instanceof String) {
                String url = (String) object;
                // A bare string entry becomes a GET request with no headers, params or data, and a
                // timeout of 0.
                request = new Builder()
                        .setUrl(url)
                        .setMethod("get")
                        .build();
            }
            if (request != null) {
                mResult.add(request);
            }
        }
        return mResult;
    }
}

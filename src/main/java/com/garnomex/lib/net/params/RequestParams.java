package com.garnomex.lib.net.params;

import java.util.LinkedHashMap;

/**
 * Request parameters posted as a request body: built with create() and chained put calls, sent
 * as one JSON object of the names and values put.
 */
public class RequestParams extends LinkedHashMap<String, Object> {

    public static RequestParams create() {
        return new RequestParams();
    }

    @Override
    public RequestParams put(String name, Object value) {
        super.put(name, value);
        return this;
    }
}

package com.bytedance.dataplatform;

/** Fetches the experiment config: GET of the url, the response body. */
public interface p {
    String a(String url) throws Exception;
}

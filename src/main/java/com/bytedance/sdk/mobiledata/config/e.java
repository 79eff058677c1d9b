package com.bytedance.sdk.mobiledata.config;

import java.util.Map;

/**
 * The host's HTTP client for the free-data SDK: a form POST and a GET, each giving the body.
 */
public interface e {
    String a(String url, Map<String, String> params);

    String a(String url);
}

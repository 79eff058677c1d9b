package com.bytedance.ies.weboffline;

/**
 * Stand-in for the web-offline SDK's interceptor (renamed {@code c}, here {@code c_2}): answers
 * true for a url the offline session must not serve from local files.
 */
public interface c_2 {
    boolean a(String url);
}

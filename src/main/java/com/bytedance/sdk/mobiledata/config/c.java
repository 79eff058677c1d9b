package com.bytedance.sdk.mobiledata.config;

/**
 * Receives the free-data state events the SDK posts.
 */
public interface c {
    void a(Object event);
}

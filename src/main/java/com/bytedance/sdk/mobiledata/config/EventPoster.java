/*
 * Callback that takes one untyped data object per post call.
 */
package com.bytedance.sdk.mobiledata.config;

public interface EventPoster {
    void post(Object data);
}

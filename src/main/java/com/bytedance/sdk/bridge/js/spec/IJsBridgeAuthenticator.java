package com.bytedance.sdk.bridge.js.spec;

import com.bytedance.sdk.bridge.BridgeMethodInfo;

/**
 * Decides whether the page at source may call a method that is not public.
 */
public interface IJsBridgeAuthenticator<T> {
    boolean auth(T source, BridgeMethodInfo methodInfo);
}

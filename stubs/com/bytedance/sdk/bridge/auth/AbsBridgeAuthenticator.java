package com.bytedance.sdk.bridge.auth;

import com.bytedance.sdk.bridge.BridgeMethodInfo;
import com.bytedance.sdk.bridge.js.spec.IJsBridgeAuthenticator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the JS bridge SDK's authenticator base (the SDK's auth package is in no file of the tree): a
 * chain of filters; a method that is not public passes when every filter added lets the page's url call it, and
 * with no filter nothing passes.
 */
public abstract class AbsBridgeAuthenticator<T> implements IJsBridgeAuthenticator<T> {
    private final List<IJsBridgeAuthenticator<T>> filters = new CopyOnWriteArrayList<>();

    public AbsBridgeAuthenticator<T> add(IJsBridgeAuthenticator<T> filter) {
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
        return this;
    }

    @Override
    public boolean auth(T source, BridgeMethodInfo methodInfo) {
        if (filters.isEmpty()) {
            return false;
        }
        for (IJsBridgeAuthenticator<T> filter : filters) {
            if (!filter.auth(source, methodInfo)) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Holds per-call options (a cache key, a cache-control mode and a timeout in milliseconds) through
 * setters that each return the same instance. Options can therefore be built in one chained
 * expression such as create().setTimeoutMs(5000).setCacheKey(key).
 */
package com.garnomex.lib.net;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BCYCallExtraInfo {
    /**
     * Cache-control modes stored by setCacheControl; the setter does not check its argument, so
     * any int is kept as given.
     */
    public static final int FORGET_CACHE = 0;
    public static final int GET_CACHE_ON_FAIL = 1;
    /**
     * A fresh instance starts with GET_CACHE_ON_FAIL (1) unless setCacheControl changes it.
     */
    public static final int DEFAULT_CACHE_CONTROL = GET_CACHE_ON_FAIL;
    public static final int GET_CACHE_FIRST = 2;
    public static ChangeQuickRedirect changeQuickRedirect;

    private String cacheKey;
    private int cacheControl;
    private int timeoutMs;

    public BCYCallExtraInfo() {
        // Timeout 0 and a null cache key are the starting values; how 0 is treated is left to
        // whoever reads getTimeoutMs.
        timeoutMs = 0;
        cacheControl = DEFAULT_CACHE_CONTROL;
        cacheKey = null;
    }

    public static BCYCallExtraInfo create() {
        // The patch proxy is asked first; when it reports isSupported, its result is returned
        // instead of a new instance.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23926);
        if (result.isSupported) {
            return (BCYCallExtraInfo) result.result;
        }
        return new BCYCallExtraInfo();
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public BCYCallExtraInfo setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public BCYCallExtraInfo setCacheControl(int cacheControl) {
        this.cacheControl = cacheControl;
        return this;
    }

    public BCYCallExtraInfo setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public int getCacheControl() {
        return cacheControl;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}

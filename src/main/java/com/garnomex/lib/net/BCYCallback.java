/*
 * Single-method callback through which a network call hands back its BCYResult.
 */
package com.garnomex.lib.net;

/**
 * 网络回调器，保证返回的result不为null
 */
public interface BCYCallback<T> {
    void onResult(BCYResult<T> result);
}

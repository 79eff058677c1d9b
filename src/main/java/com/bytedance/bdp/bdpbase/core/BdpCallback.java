package com.bytedance.bdp.bdpbase.core;

/**
 *
 * for bdp call back
 */
public interface BdpCallback<T> {
    /**
     * Code, error text and payload arrive together in one call.
     */
    public void onResult(int code, String error, T data);
}

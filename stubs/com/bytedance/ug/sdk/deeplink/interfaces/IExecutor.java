package com.bytedance.ug.sdk.deeplink.interfaces;

/**
 * Stand-in for the UG deep-link SDK's executor service (not served by any registry): the host
 * runs the SDK's background work.
 */
public interface IExecutor {
    void execute(Runnable command);
}

/*
 * Callback with a single hook for when a service's work completes.
 */
package com.bytedance.awemeopen.servicesapi.callback;

public interface ServiceCallback {
    void onComplete();
}

/*
 * Told of a crash with its type, a path and the thread.
 */
package com.bytedance.awemeopen.servicesapi.npth;

public interface NpthCrashCallback {
    void onCrash(String crashType, String path, Thread thread);
}

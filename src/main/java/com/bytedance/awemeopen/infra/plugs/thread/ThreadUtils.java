/*
 * Declares no members, and its private constructor keeps it from being instantiated.
 */
package com.bytedance.awemeopen.infra.plugs.thread;

public final class ThreadUtils {
    private ThreadUtils() {

    }
}

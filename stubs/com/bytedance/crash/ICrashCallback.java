/*
 * Stand-in for the vendor crash SDK's crash listener (not served by any registry): told about a
 * crash of the registered kind.
 */
package com.bytedance.crash;

public interface ICrashCallback {
    void onCrash(CrashType crashType, String path, Thread thread);
}

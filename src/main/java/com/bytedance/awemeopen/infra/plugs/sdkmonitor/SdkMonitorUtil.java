/*
 * Holds no members; the private constructor stops anyone from creating an instance.
 */
package com.bytedance.awemeopen.infra.plugs.sdkmonitor;

public final class SdkMonitorUtil {
    private SdkMonitorUtil() {}
}

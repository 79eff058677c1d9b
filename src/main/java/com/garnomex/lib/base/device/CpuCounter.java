/*
 * Returns the processor count from the Java runtime, cached in a static field after the first
 * positive read, unless the PatchProxy call reports isSupported and supplies the result instead.
 */
package com.garnomex.lib.base.device;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CpuCounter {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static int cachedCpuCount;

    public static int getCpuCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23247);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Zero or less means not yet read, or the last read threw, so each call asks the runtime
        // again until it gets a positive count.
        if (CpuCounter.cachedCpuCount <= 0) {
            try {
                CpuCounter.cachedCpuCount = Runtime.getRuntime().availableProcessors();
            } catch (Throwable t) {
                // do nothing
            }
        }
        return CpuCounter.cachedCpuCount;
    }

}

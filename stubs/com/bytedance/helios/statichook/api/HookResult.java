/* Stand-in for the vendor privacy API-hook runtime (not served by any registry), under the name older call sites
   import: the same as hook.HookResult. */
package com.bytedance.helios.statichook.api;

public class HookResult extends com.bytedance.helios.statichook.hook.HookResult {
    public HookResult(boolean intercepted, Object returnValue) {
        super(intercepted, returnValue);
    }
}

/* Stand-in for the vendor privacy API-hook runtime (not served by any registry): a hook asked before and after a
   sensitive API call. */
package com.bytedance.helios.statichook.hook;

public interface HookCallback extends com.bytedance.helios.statichook.api.hook {
}

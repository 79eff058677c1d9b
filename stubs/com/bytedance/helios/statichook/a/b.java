/* Stand-in for the vendor privacy API-hook runtime (not served by any registry), under the renamed name the
   instrumented call sites use: the call's extra info (hook.HookExtraInfo). */
package com.bytedance.helios.statichook.a;

public class b extends com.bytedance.helios.statichook.hook.HookExtraInfo {
    public b(boolean reflection, String descriptor) {
        super(reflection, descriptor);
    }
}

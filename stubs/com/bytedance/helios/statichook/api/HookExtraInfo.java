/* Stand-in for the vendor privacy API-hook runtime (not served by any registry), under the name older call sites
   import: the same as hook.HookExtraInfo. */
package com.bytedance.helios.statichook.api;

public class HookExtraInfo extends com.bytedance.helios.statichook.hook.HookExtraInfo {
    public HookExtraInfo(boolean reflection, String descriptor) {
        super(reflection, descriptor);
    }
}

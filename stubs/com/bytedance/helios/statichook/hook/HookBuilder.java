/*
 * Stand-in for the vendor privacy-hook runtime (not served by any registry): asked before a hooked
 * platform call whether it is taken over. No rule takes one over here, so the call site makes the
 * platform call.
 */
package com.bytedance.helios.statichook.hook;

public class HookBuilder {

    public HookResult preInvoke(int apiId, String owner, String name, Object receiver, Object[] args,
            String returnType, HookExtraInfo extraInfo) {
        return new HookResult(false, null);
    }
}

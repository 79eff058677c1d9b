/*
 * Stand-in for the vendor privacy-hook runtime (not served by any registry): the same question as
 * HookBuilder.preInvoke, under the name some call sites use; no call is taken over.
 */
package com.bytedance.helios.statichook.hook;

public class HookInvoker {

    public HookResult invoke(int apiId, String owner, String name, Object receiver, Object[] args,
            String returnType, HookExtraInfo extraInfo) {
        return new HookBuilder().preInvoke(apiId, owner, name, receiver, args, returnType, extraInfo);
    }
}

/* Stand-in for the vendor privacy API-hook runtime (not served by any registry), under the name older call sites
   import: asks hook.HookBuilder. */
package com.bytedance.helios.statichook.api;

public class HookBuilder {
    public HookResult intercept(int apiId, String className, String memberName, Object thisOrClass,
                                Object[] parameters, String returnType, HookExtraInfo extraInfo) {
        com.bytedance.helios.statichook.hook.HookResult result = new com.bytedance.helios.statichook.hook.HookBuilder()
                .preInvoke(apiId, className, memberName, thisOrClass, parameters, returnType, extraInfo);
        return new HookResult(result.isIntercepted(), result.getReturnValue());
    }
}

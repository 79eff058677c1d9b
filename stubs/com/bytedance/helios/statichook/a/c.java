/* Stand-in for the vendor privacy API-hook runtime (not served by any registry), under the renamed name the
   instrumented call sites use: asks hook.HookBuilder before a sensitive API call. */
package com.bytedance.helios.statichook.a;

import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookResult;

public class c {
    public d a(int apiId, String className, String memberName, Object thisOrClass, Object[] parameters,
               String returnType, b extraInfo) {
        HookResult result = new HookBuilder().preInvoke(apiId, className, memberName, thisOrClass, parameters,
                returnType, extraInfo);
        return new d(result.isIntercepted(), result.getReturnValue());
    }

    /** After the call: reports its outcome, which no rule engine records here. */
    public void a(int apiId, String className, String memberName, Object thisOrClass, Object[] parameters,
                  Object result, b extraInfo, boolean called) {
    }
}

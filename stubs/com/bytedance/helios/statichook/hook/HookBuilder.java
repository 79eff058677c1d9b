/* Stand-in for the vendor privacy API-hook runtime (not served by any registry): the call an instrumented site makes
   before a sensitive API. No rule engine stands behind it here, so no call is taken over and the real call goes on. */
package com.bytedance.helios.statichook.hook;

public class HookBuilder {
    public HookResult preInvoke(int apiId, String className, String memberName, Object thisOrClass,
                                Object[] parameters, String returnType, HookExtraInfo extraInfo) {
        return new HookResult(false, null);
    }

    public HookResult intercept(int apiId, String className, String memberName, Object thisOrClass,
                                Object[] parameters, String returnType, HookExtraInfo extraInfo) {
        return preInvoke(apiId, className, memberName, thisOrClass, parameters, returnType, extraInfo);
    }

    public HookResult beforeInvoke(int apiId, String className, String memberName, Object thisOrClass,
                                   Object[] parameters, String returnType, HookExtraInfo extraInfo) {
        return preInvoke(apiId, className, memberName, thisOrClass, parameters, returnType, extraInfo);
    }
}

/* Stand-in for the vendor privacy API-hook runtime (not served by any registry), under the renamed name the API
   table uses: a hook asked before and after a sensitive API call. */
package com.bytedance.helios.statichook.api;

import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.helios.statichook.hook.HookResult;

public interface hook {
    HookResult preInvoke(int callbackId, String className, String memberName, Object thisOrClass,
                         Object[] parameters, String returnType, HookExtraInfo extraInfo);

    void postInvoke(int callbackId, String className, String memberName, Object thisOrClass,
                    Object[] parameters, Object result, HookExtraInfo extraInfo, boolean intercepted);
}

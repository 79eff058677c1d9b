package com.bytedance.helios.sdk;

import com.bytedance.helios.statichook.hook.HookCallback;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.helios.statichook.hook.HookResult;

/**
 * Stand-in for the Helios privacy SDK's API hook (not served by any registry): the SDK's monitoring is not here, so
 * it never takes a call over and the real API always runs.
 */
public class SdkHook implements HookCallback {
    @Override
    public HookResult preInvoke(int callbackId, String className, String memberName, Object thisOrClass,
                                Object[] parameters, String returnType, HookExtraInfo extraInfo) {
        return new HookResult(false, null);
    }

    @Override
    public void postInvoke(int callbackId, String className, String memberName, Object thisOrClass,
                           Object[] parameters, Object result, HookExtraInfo extraInfo, boolean intercepted) {
    }
}

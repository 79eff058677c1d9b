/*
 * Supplies the decision for a static method hook: preInvoke reacts only to callback ids 2000011
 * through 2000015, and postInvoke does nothing.
 */
package com.bytedance.anti_survival_impl.core

import com.bytedance.anti_survival_impl.policy.SurvivalSwitch
import com.bytedance.helios.statichook.hook.HookCallback
import com.bytedance.helios.statichook.hook.HookExtraInfo
import com.bytedance.helios.statichook.hook.HookResult

class AntiSurvivalStaticHook : HookCallback {
    override fun preInvoke(
        callbackId: Int,
        className: String,
        memberName: String,
        thisOrClass: Any,
        parameters: Array<out Any?>,
        returnType: String,
        extraInfo: HookExtraInfo
    ): HookResult {
        // The range is inclusive, so 2000015 is handled while 2000016 returns HookResult(false,
        // null) right away.
        if (callbackId !in 2000011..2000015) {
            return HookResult(false, null)
        }
        // For ids in range, the first HookResult argument comes from
        // SurvivalSwitch.enableFileExists instead of being fixed at false.
        return HookResult(SurvivalSwitch.enableFileExists, null)
    }

    override fun postInvoke(
        callbackId: Int,
        className: String,
        memberName: String,
        thisOrClass: Any,
        parameters: Array<out Any>,
        result: Any,
        extraInfo: HookExtraInfo,
        intercepted: Boolean
    ) {
    }

}

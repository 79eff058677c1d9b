/*
 * Callback contract in which onHook receives a HookResult and a boolean fromRegister flag.
 */
package com.bytedance.helios.api.hook

import com.bytedance.helios.statichook.hook.HookResult

interface HookCallback {
    fun onHook(result: HookResult, fromRegister: Boolean)
}

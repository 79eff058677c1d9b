/*
 * Holds a typed message with an optional payload, built only through the obtain factories because
 * the constructor is private.
 */
package com.garnomex.lib.list.action

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class Action private constructor(var type: Int, var payload: Any?) {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Builds an action with a null payload, unless the proxy result is supported, in which
         * case that result is returned instead.
         */
        @JvmStatic
        fun obtain(type: Int): Action {
            val result = PatchProxy.proxy(arrayOf<Any?>(type), this, changeQuickRedirect, false, 23801)
            if (result.isSupported) {
                return result.result as Action
            }
            return Action(type, null)
        }

        /**
         * The payload must be non-null here, but the payload property stays nullable and can be
         * changed after creation.
         */
        @JvmStatic
        fun obtain(type: Int, payload: Any): Action {
            val result = PatchProxy.proxy(arrayOf<Any?>(type, payload), this, changeQuickRedirect, false, 23800)
            if (result.isSupported) {
                return result.result as Action
            }
            return Action(type, payload)
        }

    }
}

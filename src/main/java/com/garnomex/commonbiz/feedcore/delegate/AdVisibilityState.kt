/*
 * Describes how visible an ad is, by ratio and by minimum width and height. A nested object holds
 * fallback answers for isSkippable and isFullyVisible that implementations can delegate to.
 */
package com.garnomex.commonbiz.feedcore.delegate

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

interface AdVisibilityState {
    val visibleRatio: Float

    val minVisibleWidth: Int

    val minVisibleHeight: Int

    val isSkippable: Boolean

    val isFullyVisible: Boolean

    /** isSkippable / isFullyVisible 的默认实现，均返回 false */
    object AdVisibilityDefaults {
        var redirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun defaultSkippable(state: AdVisibilityState): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(state), null, redirect, true, 18755)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return false
        }

        @JvmStatic
        fun defaultFullyVisible(state: AdVisibilityState): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(state), null, redirect, true, 18754)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return false
        }
    }
}

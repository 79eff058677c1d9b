/*
 * Sends the follow red-dot event value, under the name in EVENT_NAME, to b_2.a.
 */
package com.garnomex.biz.stage.reddot

import com.bytedance.apm.b_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object FollowRedDotTracker {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    const val EVENT_NAME = "follow_red_dot"

    @JvmStatic
    fun report(eventValue: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(eventValue), null, changeQuickRedirect, true, 13012).isSupported) {
            return
        }
        // The value is the second argument, and the remaining three are passed as null.
        b_2.a(EVENT_NAME, eventValue, null, null, null)
    }
}

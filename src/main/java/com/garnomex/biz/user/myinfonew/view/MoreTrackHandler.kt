/*
 * Adds share_type "user" and position "detail_select_more" to each event passed to
 * handleTrackEvent of this wrapper around MyInfoPageFragment; when the PatchProxy guard reports
 * isSupported, the event is left unchanged.
 */
package com.garnomex.biz.user.myinfonew.view

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MoreTrackHandler(private val fragment: MyInfoPageFragment) :TrackHandlerWrapper(fragment) {
    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, redirect, false, 15216).isSupported) {
            return
        }
        event.addParams("share_type", "user")
        event.addParams("position", "detail_select_more")
    }

    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null
    }
}

/*
 * Marks tracking events from a follow started in the follow guide dialog by adding a position
 * parameter of follow_guide.
 */
package com.garnomex.biz.user.detailnew.view

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowGuideTrackHandler(activity: NewUserDetailActivity) : TrackHandlerWrapper(activity) {

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 14078).isSupported) {
            return
        }
        // A null event is skipped without error.
        event?.addParams("position", "follow_guide")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

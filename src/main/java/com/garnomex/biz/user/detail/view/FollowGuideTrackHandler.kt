/*
 * Tags tracking events from the guide dialog's follow request with position follow_guide.
 */
package com.garnomex.biz.user.detail.view

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowGuideTrackHandler(activity: UserDetailActivity) : TrackHandlerWrapper(activity) {



    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 13769).isSupported) {
            return
        }
        // A null event is skipped, and nothing is added when PatchProxy reports the call as
        // supported.
        if (event != null) {
            event.addParams("position", "follow_guide")
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

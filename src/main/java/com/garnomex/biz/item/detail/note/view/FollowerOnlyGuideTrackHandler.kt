/*
 * Tags tracking events with the position "follower_only_guide", except when the PatchProxy call
 * reports support, in which case nothing is added.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowerOnlyGuideTrackHandler : TrackHandlerWrapper() {
    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 6782).isSupported) {
            return
        }
        event.addParams("position", "follower_only_guide")
    }

    /**
     * changeQuickRedirect is a mutable static field, null by default, that handleTrackEvent passes
     * to PatchProxy.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

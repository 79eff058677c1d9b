/*
 * Tracking handler that adds position "follower_only_guide" to each event it handles. It adds
 * nothing else.
 */
package com.garnomex.biz.item.detail.article.view

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowerOnlyTrackHandler : TrackHandlerWrapper() {
    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 6337).isSupported) {
            return
        }
        event.addParams("position", "follower_only_guide")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

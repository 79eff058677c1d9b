/*
 * Adds a share type of user and a position of detail_select_more to each tracking event handled
 * for a MineDetailActivity.
 */
package com.garnomex.biz.user.detailnew.view

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MineDetailMoreTrackHandler(activity: MineDetailActivity) : TrackHandlerWrapper(activity) {

    /**
     * Unlike the follow guide handler, this handler takes a non-null event, so both parameters are
     * always added once the PatchProxy check lets the body run.
     */
    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 14000).isSupported) {
            return
        }
        event.addParams("share_type", "user")
        event.addParams("position","detail_select_more")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Marks tracking events from the user detail more menu with share_type user and position
 * detail_select_more.
 */
package com.garnomex.biz.user.detail.view

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MoreMenuTrackHandler(activity: UserDetailActivity) : TrackHandlerWrapper(activity) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Both params go onto the event passed in, and nothing is added when PatchProxy reports the
     * call as supported.
     */
    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 13785).isSupported) {
            return
        }
        event.addParams("share_type", "user")
        event.addParams("position", "detail_select_more")
    }
}

/*
 * Adds share_type "user" and position "detail_select_more" to each event passed to
 * handleTrackEvent, unless a patch takes over; showShareMenu hands it to show().
 */
package com.garnomex.biz.user.utils

import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ShareTrackHandler(private val activity: BaseActivity) : TrackHandlerWrapper(activity) {
    companion object {

        var quickRedirect: ChangeQuickRedirect? = null

    }
    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, quickRedirect, false, 16464).isSupported) return
        event.addParams("share_type", "user")
        event.addParams("position", "detail_select_more")
    }

}

/*
 * Adds the param share_type = comic to each non-null event passed to handleTrackEvent. A null
 * event is ignored. The override does not call the parent's handleTrackEvent.
 */
package com.garnomex.biz.comic.detail

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ShareTrackHandler(private val activity: ComicDetailActivity) : TrackHandlerWrapper(activity) {

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, patchRedirect, false, 3629).isSupported) {
            return
        }
        event?.addParams("share_type", "comic")
    }

    companion object {
        // Redirect target installed by the hotfix runtime
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}

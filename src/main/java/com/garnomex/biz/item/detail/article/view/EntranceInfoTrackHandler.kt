/*
 * Tracking handler that copies the parameters of a fixed EntranceInfo onto each event it handles.
 */
package com.garnomex.biz.item.detail.article.view

import com.garnomex.lib.base.track.EntranceInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class EntranceInfoTrackHandler(private val info: EntranceInfo) : TrackHandlerWrapper() {
    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 6368).isSupported) {
            return
        }
        // info.params is read on every call, so each event gets the contents it holds at that
        // moment, not at construction.
        event.addParams(info.params)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Tags every tracking event routed through this handler, which wraps the collection detail
 * activity, as coming from the detail page's select-more action with a serial share type.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.detail.view

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DetailSelectMoreTrackHandler internal constructor(activity: NewCollectionDetailActivity) :
    TrackHandlerWrapper(activity) {
    override fun handleTrackEvent(event: Event) {
        // A supported PatchProxy result leaves the event without these params.
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 1181).isSupported) {
            return
        }

        // 更多操作
        event.addParams("share_type", "serial")
        event.addParams("position", "detail_select_more")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

/*
 * Tags tracking events from the collection detail screen's "select more" action. Each Event passed
 * to handleTrackEvent gets share_type "serial" and position "detail_select_more", unless
 * PatchProxy reports the call as supported, which leaves the event unchanged.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MoreSelectTrackHandler internal constructor(collectionActivity: CollectionDetailActivity) : TrackHandlerWrapper(collectionActivity) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 888).isSupported) return
        event.addParams("share_type", "serial")
        event.addParams("position", "detail_select_more")
    }
}

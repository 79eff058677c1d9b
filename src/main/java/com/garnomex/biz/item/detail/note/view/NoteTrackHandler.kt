/*
 * Adds the entrance parameters captured at construction to each tracking event passed to this
 * handler, unless the patch redirect intercepts the call first.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.lib.base.track.EntranceInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NoteTrackHandler : TrackHandlerWrapper {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    private val info: EntranceInfo

    constructor(info: EntranceInfo) : super() {
        this.info = info
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(
                arrayOf<Any>(event),
                this,
                patchRedirect,
                false,
                6794
            ).isSupported
        ) {
            return
        }
        // The same info.params object is merged into every event, and the handler keeps no other
        // state.
        event.addParams(info.params)
    }

}

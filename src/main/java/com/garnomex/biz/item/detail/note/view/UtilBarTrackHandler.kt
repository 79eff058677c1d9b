/*
 * Fills a tracking event from a util-bar click. action_type and position come from
 * ActionClickInfo, and the Complex's post_tags, when present, are attached as a TagInfoLogObject.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.TagInfoLogObject
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UtilBarTrackHandler(
        fragment: NoteDetailFragment,
        private val actionInfo: ActionClickInfo,
        private val complex: Complex?
) : TrackHandlerWrapper(fragment) {

    override fun handleTrackEvent(event: Event) {
        // Returns before adding any params when the PatchProxy result reports support.
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 6788).isSupported) {
            return
        }
        event.addParams("action_type", actionInfo.actionType)
        event.addParams("position", actionInfo.position)
        // A null complex or null post_tags leaves only the two action params on the event.
        complex?.post_tags?.let {
            event.addLogObj(TagInfoLogObject().buildWithTagDetail(it))
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

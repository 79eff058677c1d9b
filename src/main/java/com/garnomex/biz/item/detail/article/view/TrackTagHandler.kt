/*
 * Tracking handler for a utility-bar action on an article detail screen. Each handled event gets
 * the action's type and position, plus a tag log object when the item has post tags. The parent
 * wrapper is built with the activity.
 */
package com.garnomex.biz.item.detail.article.view

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.TagInfoLogObject
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TrackTagHandler(activity: ArticleDetailActivity, actionClickInfo: ActionClickInfo, complex: Complex?) : TrackHandlerWrapper(activity) {
    private val actionClickInfo: ActionClickInfo
    private val complex: Complex?
    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 6349).isSupported) {
            return
        }
        event.addParams("action_type", actionClickInfo.actionType)
        event.addParams("position", actionClickInfo.position)
        val postTags = complex?.post_tags
        // A null complex or null post_tags adds no tag object, and the event still carries the two
        // action parameters.
        if (postTags != null) {
            event.addLogObj(TagInfoLogObject().buildWithTagDetail(postTags))
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Assigns the constructor values to the private fields during construction, before any event
     * can be handled.
     */
    init {
        this.actionClickInfo = actionClickInfo
        this.complex = complex
    }
}

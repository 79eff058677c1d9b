/*
 * Tags every share event it handles with share_type "gask" plus the question id and author id
 * given at construction. The override does not call the base implementation.
 */
package com.garnomex.biz.item.groupask.view

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper

class GaskShareTrackHandler(
        private val activity: GroupAskDetailActivity,
        private val gaskId: String,
        private val gaskAuthorId: String
) : TrackHandlerWrapper(activity) {

    override fun handleTrackEvent(event: Event) {
        event.addParams("share_type", "gask")
        event.addParams("group_ask_id", gaskId)
        event.addParams("gask_author_id", gaskAuthorId)
    }

}

/*
 * Sends a first_frame event with the given timing, position and ids. Two optional providers of
 * extra parameters are added: one passed on each call and one stored on the reporter. replaceEvent
 * and clearEvent set the stored provider, and it stays in use for every later report until it is
 * replaced or cleared.
 */
package com.bytedance.awemeopen.domain.firstframe

import com.bytedance.awemeopen.infra.base.event.AoEventReporter
import com.bytedance.awemeopen.infra.base.event.EventParamsProvider

/**
 * 首帧事件上报。
 */
class FirstFrameReporter {
    /**
     * Stored provider that is added to every report.
     */
    var event: EventParamsProvider? = null

    fun clearEvent() {
        this.event = null
    }

    fun replaceEvent(event: EventParamsProvider?) {
        this.event = event
    }

    fun reportFirstFrame(
        enterFrom: String,
        firstFrameFrom: String,
        firstFrameCost: Long,
        firstFramePosition: Int,
        authorId: String,
        groupId: String,
        imprId: String,
        fromGroupId: String,
        event: EventParamsProvider? = null
    ) {
        // The per-call event and the stored one are both handed to buildWithTwoExtras, and either
        // one may be null.
        AoEventReporter.builder("first_frame")
            .withParam("enter_from", enterFrom)
            .withParam("first_frame_from", firstFrameFrom)
            .withParam("first_frame_cost", firstFrameCost)
            .withParam("first_frame_position", firstFramePosition)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("from_group_id", fromGroupId)
            .buildWithTwoExtras(event, this.event)
            .report()
    }
}

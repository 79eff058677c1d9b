package com.bytedance.awemeopen.domain.firstframe

import com.bytedance.awemeopen.infra.base.event.AoEventReporter
import com.bytedance.awemeopen.infra.base.event.EventParamsProvider

/**
 * 首帧事件上报。
 */
class FirstFrameReporter {
    /**
     * Provider stored on this reporter and attached to every report, in addition to any provider
     * passed per call.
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
        // The per-call provider is attached first, then the stored one; either may be null.
        AoEventReporter.builder("first_frame")
            .put("enter_from", enterFrom)
            .put("first_frame_from", firstFrameFrom)
            .put("first_frame_cost", firstFrameCost)
            .put("first_frame_position", firstFramePosition)
            .put("author_id", authorId)
            .put("group_id", groupId)
            .put("impr_id", imprId)
            .put("from_group_id", fromGroupId)
            .attach(event, this.event)
            .report()
    }
}

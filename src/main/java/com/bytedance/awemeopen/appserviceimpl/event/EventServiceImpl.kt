/*
 * Forwards first-frame reporting to a FirstFrameReporter held by this instance, passing every
 * argument through unchanged. onComplete tells that reporter to clear its event.
 */
package com.bytedance.awemeopen.appserviceimpl.event

import com.bytedance.awemeopen.common.service.event.EventService
import com.bytedance.awemeopen.domain.firstframe.FirstFrameReporter
import com.bytedance.awemeopen.infra.base.event.EventParamsProvider

class EventServiceImpl: EventService {
    /**
     * Each service instance creates its own reporter, so clearEvent affects only events recorded
     * through this instance.
     */
    private val repository = FirstFrameReporter()

    override fun reportFirstFrame(
        enterFrom: String,
        firstFrameFrom: String,
        enterMethod: Long,
        position: Int,
        authorId: String,
        groupId: String,
        imprId: String,
        fromGroupId: String,
        provider: EventParamsProvider?
    ) {
        repository.reportFirstFrame(enterFrom, firstFrameFrom, enterMethod, position, authorId, groupId, imprId, fromGroupId, provider)
    }

    override fun onComplete() {
        repository.clearEvent()
    }
}

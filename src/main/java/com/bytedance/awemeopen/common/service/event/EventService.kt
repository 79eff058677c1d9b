/*
 * Event reporting contract with one call, which reports a first-frame event from a name,
 * operation, duration, progress, play id, cover, owner and SDK package.
 */
package com.bytedance.awemeopen.common.service.event

import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.common.service.callback.ActionListener
import com.bytedance.awemeopen.infra.base.event.EventParamsProvider

interface EventService : Service2, ActionListener {
    /**
     * extraParams defaults to null, so callers may leave it out.
     */
    fun reportFirstFrame(
        eventName: String,
        opName: String,
        duration: Long,
        progress: Int,
        playId: String,
        cover: String,
        owner: String,
        sdkPkg: String,
        extraParams: EventParamsProvider? = null,
    )
}

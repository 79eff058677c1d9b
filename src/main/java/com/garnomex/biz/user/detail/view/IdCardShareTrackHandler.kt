package com.garnomex.biz.user.detail.view

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper

/** Track handler of the user card's share menu: its events are user shares. */
class IdCardShareTrackHandler(activity: UserDetailActivity) : TrackHandlerWrapper(activity) {

    override fun handleTrackEvent(event: Event) {
        event.addParams("share_type", "user")
    }
}

/*
 * Times one play session from entry to first frame and reports it through EventService.
 * startSession opens the single global session, setSessionPosition records the feed position, and
 * reportSession measures, sends and clears it, so each session is reported once.
 */
package com.bytedance.awemeopen.apps.framework.player.report

import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.feed.profile.OtherProfileFeedModel
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.common.service.event.EventService

object PlayReporter {

    const val USER_PROFILE_PLAY = "user_profile_play"
    const val ENTER_PLAY = "enter_play"
    const val SCROLL_PLAY = "scroll_play"

    private var session: PlaySession? = null

    fun startSession(reportEntranceType: String) {
        // A session already open is kept, so the first entrance type and start time stand until it
        // is reported.
        if (session != null) return
        session = PlaySession(reportEntranceType)
    }

    fun setSessionPosition(position: Int) {
        session?.position = position
    }

    fun reportSession(feedGroupParameters: FeedGroupParameters, data: AwemeState) {
        // Without an open session nothing is reported.
        val curSession = session ?: return
        curSession.recordDuration()

        val pageName = feedGroupParameters.viewModel.pageName
        var profileAwemeId = ""
        // Only for the others_homepage page backed by an OtherProfileFeedModel is the profile's
        // aweme id sent; otherwise it stays empty.
        if (pageName == "others_homepage") {
            (feedGroupParameters.viewModel as? OtherProfileFeedModel)?.awemeState?.let {
                profileAwemeId = it.aweme?.awemeId ?: ""
            }
        }
        ServiceRegistry.getService(EventService::class.java).reportFirstFrame(
            pageName,
            curSession.entranceType,
            curSession.duration,
            curSession.position,
            data.aweme.author?.uid ?: "",
            data.aweme.awemeId,
            data.aweme.logPb?.imprId ?: "",
            profileAwemeId
        )
        session = null
    }
}

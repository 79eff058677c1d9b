/*
 * Forwards the feed page's impression events to the holder's impression tracker and logs each one.
 * Resume resets the tracker, pause starts it and save ends it; pauseAndSave starts and then ends
 * it. Every event is skipped for the item whose id matches the page's enterAid.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper

import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.infra.base.c.AppLogger

object ImpressionHelper {
    private const val TAG = "ImpressionHelper"

    fun reportResume(feedGroupParameters: FeedGroupParameters, data: AwemeState) {
        if (!shouldReport(data, feedGroupParameters)) return
        feedGroupParameters.impression.onImpressionReset()
        AppLogger.logWarn(TAG, "${data.aweme.author?.nickname} resumeImpression")
    }

    fun reportPause(feedGroupParameters: FeedGroupParameters, data: AwemeState) {
        if (!shouldReport(data, feedGroupParameters)) return
        feedGroupParameters.impression.onImpressionStart()
        AppLogger.logWarn(TAG, "${data.aweme.author?.nickname} pauseImpression")
    }

    fun reportSave(feedGroupParameters: FeedGroupParameters, data: AwemeState) {
        if (!shouldReport(data, feedGroupParameters)) return
        feedGroupParameters.impression.onImpressionEnd()
        AppLogger.logWarn(TAG, "${data.aweme.author?.nickname} saveImpression")
    }

    fun reportPauseAndSave(feedGroupParameters: FeedGroupParameters, data: AwemeState) {
        if (!shouldReport(data, feedGroupParameters)) return
        val impression = feedGroupParameters.impression
        // Start must come before End so the segment is recorded and closed in one step.
        impression.onImpressionStart()
        impression.onImpressionEnd()
        AppLogger.logWarn(TAG, "${data.aweme.author?.nickname} pauseAndSaveImpression")
    }

    private fun shouldReport(
        data: AwemeState,
        feedGroupParameters: FeedGroupParameters
    ): Boolean {
        /*页面指定的enterAid对应的视频不上报曝光*/
        val enterAid = feedGroupParameters.viewModel.feedPageConfig.enterAid ?: ""
        if (enterAid.isNotEmpty() && enterAid == data.aweme.awemeId) {
            return false
        }
        return true
    }
}

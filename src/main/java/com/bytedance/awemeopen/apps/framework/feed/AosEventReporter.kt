/*
 * Turns feed, profile and live UI events into calls on the EventReporter service, which is looked
 * up from ServiceRegistry again on every call. Most methods flatten an AwemeState or Aweme into
 * the same fields: the author uid or "", the aweme id, the impression id from logPb or "", logPb
 * serialized to JSON by Gson, and a flag taken from the author's follower status. Playback methods
 * also read the page name and player manager from the FeedGroupParameters view model, and timing
 * from a FeedTimeRecorder, and work out progress values before reporting. The object keeps no
 * mutable state of its own. The aid, loading and live methods pass their arguments through
 * unchanged.
 */
package com.bytedance.awemeopen.apps.framework.feed

import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.FeedTimeRecorder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.feed.profile.OtherProfileFeedModel
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.digg.DiggType
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.ImprIdWrapper
import com.bytedance.awemeopen.bizmodels.utils.reportWarning
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.npth.ErrorPriority
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.min
import kotlin.math.roundToInt

object AosEventReporter {
    /**
     * Returns the object itself, so callers can write `AosEventReporter.instance` and reach the
     * same singleton.
     */
    val instance get() = this
    /**
     * For an object declaration simpleName is not null, so the literal fallback only matters if
     * the class is made anonymous; the tag labels error reports and log lines.
     */
    val tag: String = AosEventReporter::class.simpleName ?: "AosEventReporter"

    /**
     * The constant name is sent as the follow type through `followType.name`, so renaming a
     * constant changes the value that gets reported.
     */
    enum class FollowType {
        from_group,
        from_profile
    }

    /**
     * Reported through `position.name`, so the constant names themselves are the reported position
     * values.
     */
    enum class EnterPersonalDetail {
        slide,
        click_avatar,
        click_name
    }

    /**
     * Reports a play event for the current item with enter-from "detail", the recorder's page
     * visibility, and whether the player handle's current aid matches this aweme. When there is no
     * player handle, that last value falls back to false.
     */
    fun reportFeedItemShow(
        feedGroupParameters: FeedGroupParameters,
        data: AwemeState,
        eventRecorder: FeedTimeRecorder
    ) {
        val scene = feedGroupParameters.viewModel.pageName
        // A first-group id is filled in only on the "others_homepage" scene, and only when the
        // view model really is an OtherProfileFeedModel. In every other case it is "". The same
        // block is repeated in the other playback reports.
        val groupIdFirst = if (scene == "others_homepage") {
            val model =
                feedGroupParameters.viewModel as? OtherProfileFeedModel
            model?.canLoadMore()?.aweme?.awemeId ?: ""
        } else ""

        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportVideoPlay(
                scene,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                groupIdFirst,
                GsonHolder.gson.toJson(data.aweme.logPb),
                isAwemeVideoFlagged(data.aweme),
                "detail",
                eventRecorder.pageVisible,
                feedGroupParameters.viewModel.playerManager.playerHandle
                    ?.isCurrentAid(data.aweme.awemeId) ?: false
            )
    }

    /**
     * A null state counts as not flagged. Otherwise the result is the same as isAwemeVideoFlagged
     * on its aweme.
     */
    fun isDataFlagged(data: AwemeState?): Boolean {
        return if (data == null) {
            false
        } else {
            isAwemeVideoFlagged(data.aweme)
        }
    }

    /**
     * True only for the first item (index 0) whose flag is false, on the "homepage_hot" scene. For
     * example, index 1 or sceneId "homepage" gives false.
     */
    fun isHotHomepageScene(sceneId: String, data: AwemeState): Boolean {
        return data.index == 0 && !data.flag && sceneId == "homepage_hot"
    }

    /**
     * Reports play time for one item. isPicture picks which total the player's duration tracker
     * returns, so picture posts and videos are measured by separate counters.
     */
    fun reportWatchDuration(
        feedGroupParameters: FeedGroupParameters,
        data: AwemeState, isPicture: Boolean = false
    ) {
        val scene = feedGroupParameters.viewModel.pageName
        val groupIdFirst = if (scene == "others_homepage") {
            val model = feedGroupParameters.viewModel as? OtherProfileFeedModel
            model?.canLoadMore()?.aweme?.awemeId ?: ""
        } else ""

        val watchDuration = (if (isPicture) {
            feedGroupParameters.viewModel.playerManager.getDurationTracker().getPicturePlayDuration()
        } else {
            feedGroupParameters.viewModel.playerManager.getDurationTracker().getVideoPlayDuration()
        })

        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportPlayTime(
                scene,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                watchDuration,
                data.aweme.logPb?.imprId ?: "",
                groupIdFirst,
                GsonHolder.gson.toJson(data.aweme.logPb),
                isAwemeVideoFlagged(data.aweme)
            )
    }

    /**
     * Only delegates: a finish report and a feed-enter report produce the same
     * EventReporter.reportVideoPlayFinish call.
     */
    fun reportVideoPlayFinish(feedGroupParameters: FeedGroupParameters, data: AwemeState) = reportFeedEnter(feedGroupParameters, data)

    fun reportFeedEnter(feedGroupParameters: FeedGroupParameters, data: AwemeState) {
        val scene = feedGroupParameters.viewModel.pageName
        val groupId = if (scene == "others_homepage") {
            val model = feedGroupParameters.viewModel as? OtherProfileFeedModel
            model?.canLoadMore()?.aweme?.awemeId ?: ""
        } else ""

        // Unlike the play and progress reports, this one sends no logPb JSON and no
        // follower-status flag.
        ServiceRegistry.instance.getService(EventReporter::class.java).reportVideoPlayFinish(
            scene,
            data.aweme.author?.uid ?: "",
            data.aweme.awemeId,
            data.aweme.logPb?.imprId ?: "",
            groupId
        )
    }

    /**
     * Reports viewing progress for a multi-picture post. currPicIndex is compared directly with
     * picCount, so a value equal to picCount means the last picture was reached.
     */
    fun reportPictureProgress(
        feedGroupParameters: FeedGroupParameters,
        data: AwemeState,
        eventRecorder: FeedTimeRecorder,
        currPicIndex: Int,
        picCount: Int
    ) {
        // false: 没看到最后一张
        // true: 看到一组图的最后一张
        val scene = feedGroupParameters.viewModel.pageName
        val duration = eventRecorder.getTotalPlayTimeRealtime()
        // Returning here keeps the percentage below from dividing by zero. The failure is sent to
        // ExceptionReporter at p0 priority instead of being reported as progress.
        if (picCount == 0) {
            ExceptionReporter.reportError(ErrorPriority.p0, tag, "reportPictureVideoOver", "picCount=0")
            return
        }
        // For a single picture, completion depends only on how long the recorder measured. A
        // duration of 4000 is not enough, and 4001 counts as completed.
        val isCompleted = if (picCount == 1)     // 停留超过4秒算完播
            duration > 4 * 1000
        else
            currPicIndex >= picCount // 看到了最后一张图算完播

        // Example: 2 of 3 pictures gives 2/3*100 = 66.67, which rounds to 67. An index of 4 with 3
        // pictures gives 133, which the min caps at 100.
        val progress =
            min((currPicIndex.toFloat() / picCount * 100).roundToInt().toFloat(), 100f)
        // The same realtime total is sent as the picture's total duration. The slot that the video
        // report fills with actualProgress gets null here.
        val pictureTotalDuration = duration

        // In the slot where the video report sends its play count, this report sends readPlayCount
        // as the picture's real duration.
        val pictureRealDuration = eventRecorder.readPlayCount()

        val groupIdFirst = if (scene == "others_homepage") {
            val model = feedGroupParameters.viewModel as? OtherProfileFeedModel
            model?.canLoadMore()?.aweme?.awemeId ?: ""
        } else ""

        // Unlike the video report, this one sends the picture index and count, and reads the star
        // atlas source through a safe call.
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportVideoProgress(
                scene,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                groupIdFirst,
                GsonHolder.gson.toJson(data.aweme.logPb),
                isAwemeVideoFlagged(data.aweme),
                "detail",
                progress.toDouble(),
                if (isCompleted) 1f else 0f,
                pictureTotalDuration,
                null,
                pictureRealDuration,
                eventRecorder.pageVisible,
                feedGroupParameters.viewModel.playerManager.playerHandle
                    ?.isCurrentAid(data.aweme.awemeId) ?: false,
                currPicIndex,
                picCount,
                data.aweme.getStarAtlasExtra()?.source
            )
    }

    /**
     * Reports video progress in three forms: a capped integer percent, the raw
     * playDuration/videoLength ratio, and a "real" ratio based on replay count or tracked play
     * time.
     */
    fun reportVideoProgress(
        feedGroupParameters: FeedGroupParameters,
        data: AwemeState,
        eventRecorder: FeedTimeRecorder
    ) {
        val scene = feedGroupParameters.viewModel.pageName
        val playDuration = eventRecorder.getTotalPlayTimeRealtime()
        // A missing video or length falls back to the value that 0.reportWarning() returns, which
        // is then caught by the zero check below.
        val videoLength: Int = data.aweme.video?.videoLength?.toInt()
            ?: 0.reportWarning()

        // Stopping on a zero length keeps BigDecimal.divide from throwing ArithmeticException. In
        // that case only a log line is written and no progress event is sent.
        if (videoLength == 0) {
            AppLogger.logError(tag, "video length 0!")
            return
        }

        // The result keeps two decimal places, rounded HALF_UP. For example 7500/15000 gives 0.50,
        // 1/3 gives 0.33, and 45000/15000 gives 3.00. The ratio is not capped here and is reported
        // unchanged as actualProgress.
        val actualProgress: Float =
            BigDecimal(playDuration)
                .divide(BigDecimal(videoLength), 2, RoundingMode.HALF_UP)
                .toFloat()
        // Once the recorder has counted at least one replay, real progress is reported as a full
        // 1. Otherwise it is the duration tracker's video play duration divided by videoLength, so
        // 5000 over 20000 gives 0.25.
        val realProgress: Float =
            if (eventRecorder.readPlayCount() > 0) {
                1F
            } else {
                feedGroupParameters.viewModel.playerManager.getDurationTracker().getVideoPlayDuration()
                    .toFloat() / videoLength
            }
        val enterFrom = "detail"
        val groupIdFirst = if (scene == "others_homepage") {
            val model = feedGroupParameters.viewModel as? OtherProfileFeedModel
            model?.canLoadMore()?.aweme?.awemeId ?: ""
        } else ""

        // The percent is actualProgress*100, rounded and capped at 100, so a ratio of 3.00 is sent
        // as 100.0 while actualProgress still carries 3.0. The two trailing nulls fill the picture
        // index and count slots.
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportVideoProgress(
                scene,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                groupIdFirst,
                GsonHolder.gson.toJson(data.aweme.logPb),
                isAwemeVideoFlagged(data.aweme),
                enterFrom,
                min(
                    (actualProgress * 100).roundToInt().toFloat(),
                    100f
                ).toDouble(),
                realProgress,
                playDuration,
                actualProgress,
                eventRecorder.readPlayCount(),
                eventRecorder.pageVisible,
                feedGroupParameters.viewModel.playerManager.playerHandle
                    ?.isCurrentAid(data.aweme.awemeId) ?: false,
                null,
                null,
                data.aweme.getStarAtlasExtra().source
            )
    }

    /**
     * Reports a like. The DiggType decides which source string is sent.
     */
    fun reportDigg(
        sceneId: String,
        data: AwemeState,
        diggType: DiggType
    ) {
        // This when is used as a value, so it must cover every DiggType. A new DiggType needs its
        // own branch here before this compiles.
        val reportType = when (diggType) {
            DiggType.from_click_right_bar -> {
                "detail_bottom_bar"
            }
            DiggType.from_double_click_video -> {
                "double_like"
            }
        }

        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportLike(
                sceneId,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                GsonHolder.gson.toJson(data.aweme.logPb),
                reportType,
                isAwemeVideoFlagged(data.aweme)
            )
    }

    /**
     * Page enter and page exit send the same set of fields, so the two events can be paired by
     * aweme id and impression id.
     */
    fun reportPageEnter(sceneId: String, data: AwemeState) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportPageEnter(
                sceneId,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                GsonHolder.gson.toJson(data.aweme.logPb),
                isAwemeVideoFlagged(data.aweme)
            )
    }

    fun reportPageExit(sceneId: String, data: AwemeState) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportPageExit(
                sceneId,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                GsonHolder.gson.toJson(data.aweme.logPb),
                isAwemeVideoFlagged(data.aweme)
            )
    }

    /**
     * Callers build the impression id and logPb string themselves. Null ids become "", and the
     * isFollowed value is passed on as given.
     */
    fun reportFollowEvent(
        scene: String?,
        imprId: String?,
        toUserId: String?,
        awemeId: String?,
        logPb: String,
        isFollowed: Boolean,
        followType: FollowType
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportFollow(
                scene ?: "",
                toUserId ?: "",
                awemeId ?: "",
                imprId ?: "",
                logPb,
                isFollowed,
                followType.name
            )
    }

    /**
     * Builds the same follow report from an Aweme. A null aweme sends nothing. The
     * isAwemeVideoFlagged result goes in the position that reportFollowEvent fills with
     * isFollowed.
     */
    fun reportFollowAweme(
        scene: String?,
        aweme: Aweme?,
        followType: FollowType
    ) {
        if (aweme == null) return
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportFollow(
                scene ?: "",
                aweme.author?.uid ?: "",
                aweme.awemeId,
                aweme.logPb?.imprId ?: "",
                getLogPbJson(aweme),
                isAwemeVideoFlagged(aweme),
                followType.name
            )
    }

    /**
     * Mirrors reportFollowEvent, but calls reportFollowCancel.
     */
    fun reportUnfollowEvent(
        scene: String?,
        imprId: String?,
        toUserId: String?,
        awemeId: String?,
        logPb: String,
        isFollowed: Boolean,
        followType: FollowType
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportFollowCancel(
                scene ?: "",
                toUserId ?: "",
                awemeId ?: "",
                imprId ?: "",
                logPb,
                isFollowed,
                followType.name
            )
    }

    /**
     * A null aweme is ignored with no report. Unlike reportFollowAweme, the scene id here cannot
     * be null.
     */
    fun reportUnfollowAweme(
        sceneId: String,
        aweme: Aweme?,
        followType: FollowType
    ) {
        if (aweme == null) return
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportFollowCancel(
                sceneId,
                aweme.author?.uid ?: "",
                aweme.awemeId,
                aweme.logPb?.imprId ?: "",
                getLogPbJson(aweme),
                isAwemeVideoFlagged(aweme),
                followType.name
            )
    }

    /**
     * Uses isDataFlagged. Because data is never null here, that gives the same flag as
     * isAwemeVideoFlagged.
     */
    fun reportAuthorInfo(
        feedGroupParameters: FeedGroupParameters,
        data: AwemeState
    ) {
        val scene = feedGroupParameters.viewModel.pageName
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportHistoryAnchorShow(
                scene,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                getLogPbJson(data.aweme),
                isDataFlagged(data)
            )
    }

    /**
     * Takes a bare Aweme and reports it through reportHomepageHotSlideDown on the view model's
     * page.
     */
    fun reportAwemeShow(
        feedGroupParameters: FeedGroupParameters,
        aweme: Aweme
    ) {
        val scene = feedGroupParameters.viewModel.pageName
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportHomepageHotSlideDown(
                scene,
                aweme.author?.uid ?: "",
                aweme.awemeId,
                aweme.logPb?.imprId ?: "",
                getLogPbJson(aweme),
                isAwemeVideoFlagged(aweme)
            )
    }

    /**
     * The service receives the enter method before the author uid. The author uid and toUserId are
     * both sent, so the profile being opened can differ from the video's author.
     */
    fun reportEnterPersonalDetail(
        sceneId: String,
        aweme: Aweme,
        enterMethod: String,
        toUserId: String,
        position: EnterPersonalDetail
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportEnterPersonalDetail(
                sceneId,
                enterMethod,
                aweme.author?.uid ?: "",
                aweme.awemeId,
                toUserId,
                aweme.logPb?.imprId ?: "",
                getLogPbJson(aweme),
                isAwemeVideoFlagged(aweme),
                position.name
            )
    }

    /**
     * Serializes logPb with the shared Gson instance. A missing logPb becomes the JSON text
     * "null", not an empty string.
     */
    private fun getLogPbJson(aweme: Aweme): String {
        val logPb: ImprIdWrapper? = aweme.logPb
        return GsonHolder.gson.toJson(logPb)
    }

    /**
     * An aweme with no author counts as not flagged. Every report that sends this flag uses the
     * same author follower-status check.
     */
    private fun isAwemeVideoFlagged(aweme: Aweme): Boolean {
        return aweme.author?.isFollowerStatusValid() ?: false
    }

    /**
     * The enter method is fixed as "slide_left" and the position as slide. The impression id comes
     * from the caller rather than from logPb.
     */
    fun reportSlideLeft(
        enterFrom: String,
        data: AwemeState,
        toUserId: String,
        imprId: String?
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportEnterPersonalDetail(
                enterFrom,
                "slide_left",
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                toUserId,
                imprId ?: "",
                getLogPbJson(data.aweme),
                isAwemeVideoFlagged(data.aweme),
                EnterPersonalDetail.slide.name
            )
    }

    /**
     * Sends the standard six fields with no timing or player data.
     */
    fun reportSceneDetail(sceneId: String, data: AwemeState) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportSceneDetail(
                sceneId,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                getLogPbJson(data.aweme),
                isAwemeVideoFlagged(data.aweme)
            )
    }

    /**
     * The page name comes from the view model rather than from a passed scene id.
     */
    fun reportCommentAction(feedGroupParameters: FeedGroupParameters, data: AwemeState) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportCommentAction(
                feedGroupParameters.viewModel.pageName,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                getLogPbJson(data.aweme),
                isAwemeVideoFlagged(data.aweme)
            )
    }

    /**
     * Adds only the recorder's page visibility to the standard fields.
     */
    fun reportPlayState(
        feedGroupParameters: FeedGroupParameters,
        data: AwemeState,
        eventRecorder: FeedTimeRecorder
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportPlayState(
                feedGroupParameters.viewModel.pageName,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                getLogPbJson(data.aweme),
                isAwemeVideoFlagged(data.aweme),
                eventRecorder.pageVisible
            )
    }

    fun reportPlayDuration(
        feedGroupParameters: FeedGroupParameters,
        data: AwemeState,
        eventRecorder: FeedTimeRecorder
    ) {
        val scene = feedGroupParameters.viewModel.pageName
        // Both values come from the recorder's consume calls, each made once per report, before
        // the service call.
        val stayDuration = eventRecorder.consumeStayDuration()
        val segmentTotal = eventRecorder.consumeSegmentTotal()
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportPlayDuration(
                scene,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: "",
                getLogPbJson(data.aweme),
                isAwemeVideoFlagged(data.aweme),
                stayDuration,
                segmentTotal,
                eventRecorder.pageVisible,
                data.aweme.getStarAtlasExtra().source
            )
    }

    /**
     * The follower-status flag is computed inline here, with the same expression
     * isAwemeVideoFlagged uses.
     */
    fun reportFeedPosition(
        sceneId: String,
        aweme: Aweme,
        duration: Long,
        currPosition: Int,
        groupIdFIrst: String,
        startActivityCount: Int
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportFeedPosition(
                sceneId,
                aweme.author?.uid ?: "",
                aweme.awemeId,
                aweme.logPb?.imprId ?: "",
                getLogPbJson(aweme),
                aweme.author?.isFollowerStatusValid() ?: false,
                duration,
                currPosition,
                groupIdFIrst,
                startActivityCount
            )
    }

    /**
     * Passes aid-loading metrics through to the service unchanged.
     */
    fun reportEnterAid(
        enterAid: String,
        firstLoad: Boolean,
        timeCost: Long,
        rtoCount: Int
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportEnterAid(
                enterAid,
                firstLoad,
                timeCost,
                rtoCount
            )
    }

    /**
     * Passes the aid request result through as given. The success and fail aid lists arrive
     * already joined into strings.
     */
    fun reportAidResult(
        taskId: Int,
        timeCost: Long,
        logId: String,
        requestCount: Int,
        errorCount: Int,
        successAids: String,
        successDownAidListSize: Int,
        failAids: String
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportAidResult(
                taskId,
                timeCost,
                logId,
                requestCount,
                errorCount,
                successAids,
                successDownAidListSize,
                failAids
            )
    }

    /**
     * Passes cache state through to the service unchanged.
     */
    fun reportCacheAids(
        optimize: Boolean,
        downAid: Int,
        cacheAids: String
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportCacheAids(
                optimize,
                downAid,
                cacheAids
            )
    }

    /**
     * Passes live-enter timing through to the service unchanged.
     */
    fun reportLiveEnter(
        timeCostEnable: Boolean,
        enterAid: String,
        enterLiveRoomId: String,
        timeCost: Long,
        rto: Int
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportLiveEnter(
                timeCostEnable,
                enterAid,
                enterLiveRoomId,
                timeCost,
                rto
            )
    }

    /**
     * Passes loading timing through to the service unchanged.
     */
    fun reportLoading(
        timeCost: Long,
        rto: Int,
        scene: String,
        loadingType: String
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportLoading(
                timeCost,
                rto,
                scene,
                loadingType
            )
    }

    /**
     * Passes the entry source and page id through to the service unchanged.
     */
    fun reportEnterFromEvent(
        enterFrom: String,
        pageId: Int,
        sidebarGiftEntryPerf: Boolean
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportEnterFromEvent(
                enterFrom,
                pageId,
                sidebarGiftEntryPerf
            )
    }

    /**
     * Forwards live room entry fields in the same order they are received.
     */
    fun reportEnterRoom(
        enterFromMerge: String,
        enterMethod: String,
        actionType: String,
        anchorId: String,
        roomId: String,
        requestId: String,
        anchorAid: String,
        xgUid: String,
        videoSource: String,
        switchSlide: Long
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportEnterRoom(
                enterFromMerge,
                enterMethod,
                actionType,
                anchorId,
                roomId,
                requestId,
                anchorAid,
                xgUid,
                videoSource,
                switchSlide
            )
    }

    /**
     * Same fields as reportRoomLeave. fromRoomId names the room being left.
     */
    fun reportRoomSwitch(
        enterFromMerge: String,
        enterMethod: String,
        actionType: String,
        anchorId: String,
        roomId: String,
        fromRoomId: String,
        requestId: String,
        anchorAid: String,
        xgUid: String,
        videoSource: String
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportRoomSwitch(
                enterFromMerge,
                enterMethod,
                actionType,
                anchorId,
                roomId,
                fromRoomId,
                requestId,
                anchorAid,
                xgUid,
                videoSource
            )
    }

    fun reportRoomLeave(
        enterFromMerge: String,
        enterMethod: String,
        actionType: String,
        anchorId: String,
        roomId: String,
        fromRoomId: String,
        requestId: String,
        anchorAid: String,
        xgUid: String,
        videoSource: String
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportRoomLeave(
                enterFromMerge,
                enterMethod,
                actionType,
                anchorId,
                roomId,
                fromRoomId,
                requestId,
                anchorAid,
                xgUid,
                videoSource
            )
    }

    /**
     * Sends no scene and no author, only aweme-level identifiers plus the switch data.
     */
    fun reportSwitchPosition(
        aweme: Aweme,
        switchPosition: String,
        currPosition: Boolean
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportSwitchPosition(
            aweme.awemeId,
            aweme.logPb?.imprId ?: "",
            getLogPbJson(aweme),
            switchPosition,
            currPosition
        )
    }

    /**
     * Scene action and scene leave send no logPb JSON and no follower-status flag.
     */
    fun reportSceneAction(sceneId: String, data: AwemeState) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportSceneAction(
                sceneId,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: ""
            )
    }

    fun reportSceneLeave(sceneId: String, data: AwemeState) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportSceneLeave(
                sceneId,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                data.aweme.logPb?.imprId ?: ""
            )
    }

    /**
     * The service receives jumpFrom before the author uid.
     */
    fun reportJump(sceneId: String, data: AwemeState, jumpFrom: String) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportJump(
                sceneId,
                jumpFrom,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId
            )
    }

    /**
     * Serializes logPb directly with Gson, which gives the same string as getLogPbJson.
     */
    fun reportSlideEvent(
        sceneId: String,
        data: AwemeState,
        enterMethod: String,
        slideDirection: String,
        eventRecorder: FeedTimeRecorder
    ) {
        ServiceRegistry.instance
            .getService(EventReporter::class.java)
            .reportSlideEvent(
                sceneId,
                data.aweme.author?.uid ?: "",
                data.aweme.awemeId,
                enterMethod,
                slideDirection,
                data.aweme.logPb?.imprId ?: "",
                GsonHolder.gson.toJson(data.aweme.logPb),
                isAwemeVideoFlagged(data.aweme),
                eventRecorder.pageVisible
            )
    }
}

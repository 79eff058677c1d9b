/*
 * Declares the reporting service contract as abstract report methods that take screen context
 * (page name, entry source, entry method) plus event-specific ids, flags and metrics, many ending
 * in an optional EventParamsProvider that defaults to null. Below them, default methods with other
 * names forward straight to one abstract method. They pass each argument by position and leave
 * eventParams at null, so an implementer overrides only the abstract set. Implementations also
 * take on the BaseService and ActionListener contracts.
 */
package com.bytedance.awemeopen.common.report

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.Service2 as BaseService
import com.bytedance.awemeopen.common.service.callback.ActionListener
import com.bytedance.awemeopen.domain.login.constant.LoginClickPosition
import com.bytedance.awemeopen.domain.login.constant.LoginPushType
import com.bytedance.awemeopen.domain.login.constant.LoginTriggerSourceType
import com.bytedance.awemeopen.infra.base.event.EventParamsProvider
import org.json.JSONObject

/**
 * Kotlin applies the default values declared here to calls made through this interface type.
 * Overriding implementations may not restate them, so changing a default here changes it for every
 * implementer at once.
 */
interface EventReporter : BaseService, ActionListener {

    /**
     * enterFrom and aweme default to null, so a caller may pass only the trigger source and push
     * type; implementations must cope with both being absent.
     */
    fun reportAwemeAuthDialogShow(
        triggerSource: LoginTriggerSourceType,
        pushType: LoginPushType,
        enterFrom: String? = null,
        aweme: Aweme? = null,
    )

    /**
     * Same context as the dialog-show report plus the LoginClickPosition; enterFrom and aweme are
     * again optional and may arrive as null.
     */
    fun reportAwemeAuthClick(
        triggerSource: LoginTriggerSourceType,
        pushType: LoginPushType,
        clickPosition: LoginClickPosition,
        enterFrom: String? = null,
        aweme: Aweme? = null,
    )

    /**
     * isSuccess and isLogged are separate flags, so all four combinations can reach an
     * implementation, including a success that is not logged.
     */
    fun reportAwemeResultBack(
        triggerSource: LoginTriggerSourceType,
        pushType: LoginPushType,
        isSuccess: Boolean,
        isLogged: Boolean,
        enterFrom: String? = null,
        aweme: Aweme? = null,
    )

    /**
     * One of the few reports that requires a non-null Aweme; reportAwemeAccount below forwards
     * here with its arguments in the same order.
     */
    fun reportAwemeShow(enterFrom: String, aweme: Aweme, isHotList: Boolean)

    /**
     * Unlike every other method here except the four queries near the end, this returns a value, a
     * JSONObject, instead of Unit. It takes the same context strings plus authorId and two flags,
     * with the provider again optional.
     */
    fun calculateHostCommonParams(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        groupId: String,
        authorId: String,
        isHotList: Boolean,
        isSecondPage: Boolean,
        eventParams: EventParamsProvider? = null
    ): JSONObject

    /**
     * These seven page reports share one four-String signature, so the compiler cannot catch
     * swapped arguments. For example, reportJump passes (enterFrom, launchFrom, authorId, groupId)
     * into (pageName, enterFrom, enterMethod, groupId), so launchFrom lands in enterFrom.
     */
    fun reportPageSwitch(pageName: String, enterFrom: String, enterMethod: String, groupId: String)
    fun reportPageResume(pageName: String, enterFrom: String, enterMethod: String, groupId: String)
    fun reportPageLeave(pageName: String, enterFrom: String, enterMethod: String, groupId: String)
    fun reportPageStay(pageName: String, enterFrom: String, enterMethod: String, groupId: String)
    fun reportPageEnd(pageName: String, enterFrom: String, enterMethod: String, groupId: String)
    fun reportPageClick(pageName: String, enterFrom: String, enterMethod: String, groupId: String)
    fun reportPageShow(pageName: String, enterFrom: String, enterMethod: String, groupId: String)
    /**
     * Both take a single String and no context or provider.
     */
    fun reportKeyEvent(key: String)
    fun reportSingleEvent(event: String)

    /**
     * isLiked and isFollowed sit next to each other as plain Booleans. reportPlayState fills them
     * with its isPhoto and hasEnteredPage arguments.
     */
    fun reportGoDetailPageStart(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        isLiked: Boolean,
        isFollowed: Boolean,
        eventParams: EventParamsProvider? = null
    )

    /**
     * enterSource defaults to "detail" but is followed by the required asyncInit and fpsOptimize.
     * A caller that wants the default must pass those two by name; a purely positional call has to
     * supply enterSource itself.
     */
    fun reportVideoPlay(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        awemeId: String,
        aid: String,
        isHotList: Boolean,
        enterSource: String = "detail",
        asyncInit: Boolean,
        fpsOptimize: Boolean,
        eventParams: EventParamsProvider? = null
    )

    /**
     * As with reportVideoPlay, the "detail" default for enterSource only takes effect with named
     * arguments after it. reportVideoProgress passes all eighteen values by position, so its
     * position argument becomes enterSource. bitrate, repeatCount, bufferingTime and
     * bufferingCount are nullable.
     */
    fun reportVideoOver(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        awemeId: String,
        aid: String,
        isHotList: Boolean,
        enterSource: String = "detail",
        duration: Double,
        videoCount: Float,
        totalPlayTime: Long,
        bitrate: Float?,
        loadingCount: Int,
        asyncInit: Boolean,
        fpsOptimize: Boolean,
        repeatCount: Int?,
        bufferingTime: Int?,
        bufferingCount: Int?,
        eventParams: EventParamsProvider? = null
    )

    /**
     * disableDefaultUI is carried as a plain flag alongside the ids; totalTime is a Long.
     */
    fun reportPlayTime(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        totalTime: Long,
        awemeId: String,
        aid: String,
        authorId: String,
        disableDefaultUI: Boolean,
        eventParams: EventParamsProvider? = null
    )

    fun reportLike(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        authorId: String,
        disableDefaultUI: Boolean,
        eventParams: EventParamsProvider? = null
    )

    /**
     * reportPageEnter forwards here, so its isPhoto becomes isHotList and its imprId and logPb
     * become awemeId and aid.
     */
    fun reportLikeCancel(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        isHotList: Boolean,
        eventParams: EventParamsProvider? = null
    )

    /**
     * Follow and unfollow share one signature with a required enterSource, unlike the play reports
     * where it has a default.
     */
    fun reportFollow(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        secUid: String,
        uid: String,
        isHotList: Boolean,
        enterSource: String,
        eventParams: EventParamsProvider? = null
    )

    fun reportFollowCancel(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        secUid: String,
        uid: String,
        isHotList: Boolean,
        enterSource: String,
        eventParams: EventParamsProvider? = null
    )

    fun reportDislike(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        isHotList: Boolean,
        eventParams: EventParamsProvider? = null
    )

    fun reportShareVideo(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        isHotList: Boolean,
        shareType: String,
        disableDefaultUI: Boolean,
        eventParams: EventParamsProvider? = null
    )

    fun reportAutoPlaySwitch(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        status: String,
        isHotList: Boolean,
        eventParams: EventParamsProvider? = null
    )

    /**
     * reportCacheAids forwards here: firstFlag fills status, feedNum fills duration and cacheAids
     * fills result.
     */
    fun reportFirstFeedListConsume(
        status: Boolean,
        duration: Int,
        result: String,
        eventParams: EventParamsProvider? = null
    )

    /**
     * reportEnterAid forwards here, mapping behavior to isPreloadData, reportType to duration and
     * limitNum to status.
     */
    fun reportPreloadDataConsume(
        awemeId: String,
        isPreloadData: Boolean,
        duration: Long,
        status: Int,
        eventParams: EventParamsProvider? = null
    )

    /**
     * Eight required values in mixed Int, Long and String types. reportAidResult maps onto them in
     * order, e.g. its uuid Long becomes duration and its failAids becomes extra.
     */
    fun reportPreloadDataInterfaceResult(
        isReady: Int,
        duration: Long,
        result: String,
        errorCode: Int,
        count: Int,
        errorMsg: String,
        status: Int,
        extra: String,
        eventParams: EventParamsProvider? = null
    )

    /**
     * reportFeedPosition forwards here; its isPhoto, stayTime, viewSource, groupIdFirst and
     * slideNum fill isSuccess, duration, errorCode, errorMsg and status.
     */
    fun reportStayPageLinkResult(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        isSuccess: Boolean,
        duration: Long,
        errorCode: Int,
        errorMsg: String,
        status: Int,
        eventParams: EventParamsProvider? = null
    )

    /**
     * The one report whose provider is required and non-null; reportParams below takes a ready
     * JSONObject instead.
     */
    fun reportEvent(eventParams: EventParamsProvider)

    fun reportParams(params: JSONObject)

    /**
     * reportEnterFromEvent forwards here with enterFrom as result, fetchCount as count and
     * autoRefresh as status.
     */
    fun reportStartFetchFeedInterface(
        result: String,
        count: Int,
        status: Boolean,
        eventParams: EventParamsProvider? = null
    )

    fun reportVideoPlayFinish(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        eventParams: EventParamsProvider? = null
    )

    /**
     * errorCode is a String here but an Int in the stay-page reports. reportLiveEnter fills it
     * with enterLiveRoomId.
     */
    fun reportRecommendFeedFirstBrushResult(
        status: Boolean,
        result: String,
        errorCode: String,
        duration: Long,
        count: Int,
        eventParams: EventParamsProvider? = null
    )

    fun reportClickTransLayer(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        awemeId: String,
        isHotList: Boolean,
        eventParams: EventParamsProvider? = null
    )

    fun reportClickShareButton(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        isHotList: Boolean,
        disableDefaultShare: Boolean,
        eventParams: EventParamsProvider? = null
    )

    /**
     * reportCommentAction and reportPageExit both forward here with identical argument lists, so
     * the two produce the same call.
     */
    fun reportClickCommentButton(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        lengthSP: Boolean,
        eventParams: EventParamsProvider? = null
    )

    /**
     * reportSceneDetail forwards here, its isJoinActivity becoming disableDefaultAvatar.
     */
    fun reportClickAvatar(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        disableDefaultAvatar: Boolean,
        eventParams: EventParamsProvider? = null
    )

    fun reportHistoryMaskShow(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        eventParams: EventParamsProvider? = null
    )

    fun reportHistoryMaskClick(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        eventParams: EventParamsProvider? = null
    )

    /**
     * The six-argument overload just below takes a trailing Boolean and drops it. A call ending in
     * a Boolean resolves to that overload, while one ending in a provider or nothing resolves
     * here.
     */
    fun reportHistoryAnchorShow(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        eventParams: EventParamsProvider? = null
    )

    fun reportHistoryAnchorClick(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        eventParams: EventParamsProvider? = null
    )


    /**
     * The up and down reports share a signature; only down has a flag-dropping overload below.
     */
    fun reportHomepageHotSlideUp(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        awemeId: String,
        eventParams: EventParamsProvider? = null
    )

    fun reportHomepageHotSlideDown(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        awemeId: String,
        eventParams: EventParamsProvider? = null
    )

    // The feed reporter's form: its last argument is the author-follow flag, which these two reports do not carry.
    fun reportHistoryAnchorShow(a: String, b: String, c: String, d: String, e: String, flagged: Boolean) =
        reportHistoryAnchorShow(a, b, c, d, e)

    /**
     * Discards flagged and calls the five-String form, whose eventParams then defaults to null.
     */
    fun reportHomepageHotSlideDown(a: String, b: String, c: String, d: String, e: String, flagged: Boolean) =
        reportHomepageHotSlideDown(a, b, c, d, e)

    /**
     * errorCode is nullable, so a forwarded null is valid. reportPlayDuration passes its nullable
     * position into it and its viewSource into position.
     */
    fun reportStayPageResult(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        authorId: String,
        isUpload: Boolean,
        duration: Long,
        position: Long,
        isSuccess: Boolean,
        errorCode: Int?,
        eventParams: EventParamsProvider? = null
    )

    /**
     * reportLoading forwards here: resultPage becomes duration, resultItemCount becomes result,
     * scene becomes cause and loadingType becomes errorCode.
     */
    fun reportFeedManualLoadingResult(
        duration: Long,
        result: Int,
        cause: String,
        errorCode: String,
        eventParams: EventParamsProvider? = null
    )

    /**
     * Show and click for the product entrance take identical thirteen-field argument lists, with
     * productId as an Int.
     */
    fun reportProductEntranceShow(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        productId: Int,
        status: String,
        type: String,
        page: String,
        position: String,
        rank: Int,
        hostCategory: String,
        requestId: String,
        extra: String,
        eventParams: EventParamsProvider? = null
    )

    fun reportProductEntranceClick(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        productId: Int,
        status: String,
        type: String,
        page: String,
        position: String,
        rank: Int,
        hostCategory: String,
        requestId: String,
        extra: String,
        eventParams: EventParamsProvider? = null
    )

    /**
     * requestId, logPb and feedId default to empty strings, so callers may stop after roomId.
     * productId is a String here, unlike the entrance reports.
     */
    fun reportClickProduct(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        type: Int,
        productId: String,
        oecLiveId: String,
        page: String,
        position: String,
        rank: Int,
        enterSecondPage: String,
        dcd: String,
        roomId: String,
        requestId: String = "",
        logPb: String = "",
        feedId: String = "",
        eventParams: EventParamsProvider? = null
    )

    /**
     * Matches reportClickProduct but has no feedId.
     */
    fun reportShowProduct(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        type: Int,
        productId: String,
        oecLiveId: String,
        page: String,
        position: String,
        rank: Int,
        enterSecondPage: String,
        dcd: String,
        roomId: String,
        requestId: String = "",
        logPb: String = "",
        eventParams: EventParamsProvider? = null
    )

    /**
     * reportRoomLeave forwards here by position: anchorId fills enterSecondPage, roomId fills
     * requestId, fromRoomId fills roomId, and anchorAid, xgUid and videoSource fill sourceType,
     * status and extra.
     */
    fun reportLiveSDKLiveShow(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        enterSecondPage: String,
        requestId: String,
        roomId: String,
        authorId: String,
        sourceType: String,
        status: String,
        extra: String,
        eventParams: EventParamsProvider? = null
    )

    /**
     * reportRoomSwitch forwards here with the same layout as reportRoomLeave, except that
     * anchorAid fills eventType.
     */
    fun reportLiveSDKRecLivePlay(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        enterSecondPage: String,
        requestId: String,
        roomId: String,
        authorId: String,
        eventType: String,
        status: String,
        extra: String,
        eventParams: EventParamsProvider? = null
    )

    /**
     * reportEnterRoom forwards here; with no fromRoomId, roomId fills requestId, requestId fills
     * roomId and duration passes through unchanged.
     */
    fun reportLiveSDKLiveWindowDuration(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        enterSecondPage: String,
        requestId: String,
        roomId: String,
        authorId: String,
        sourceType: String,
        status: String,
        duration: Long,
        eventParams: EventParamsProvider? = null
    )

    fun reportEnterPersonalDetail(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        awemeId: String,
        enterSource: String,
        aid: String,
        isFollow: Boolean,
        authorSecUid: String,
        eventParams: EventParamsProvider? = null
    )

    fun reportReport(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        awemeId: String,
        aid: String,
        isHotList: Boolean,
        eventParams: EventParamsProvider? = null
    )

    /**
     * One of the few later reports with no provider parameter. reportSlideEvent maps its nine
     * values onto these nine in order.
     */
    fun reportVideoDetailView(
        pageName: String,
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        awemeId: String,
        aid: String,
        enterSource: String,
        isHotList: Boolean,
        disableDefaultUI: Boolean
    )

    /**
     * These four have no default bodies, so each implementer must supply them alongside the
     * abstract reports.
     */
    fun isReady(): Boolean
    fun isEnabled(): Boolean
    fun isDebugMode(): Boolean
    fun getEventParams(): EventParamsProvider

    // The feed and live screens' names for the reports above, in their argument order.
    fun reportSlideEvent(
        enterFrom: String, authorId: String, groupId: String, enterMethod: String, slideDirection: String,
        imprId: String, logPb: String, isSelected: Boolean, isManuScroll: Boolean
    ) = reportVideoDetailView(enterFrom, authorId, groupId, enterMethod, slideDirection, imprId, logPb, isSelected, isManuScroll)

    /**
     * Same argument order as reportAwemeShow, so this is a straight alias.
     */
    fun reportAwemeAccount(enterFrom: String, aweme: Aweme, isHotList: Boolean) = reportAwemeShow(enterFrom, aweme, isHotList)

    /**
     * The four Strings shift roles: enterFrom becomes pageName and authorId becomes enterMethod.
     */
    fun reportJump(enterFrom: String, launchFrom: String, authorId: String, groupId: String) =
        reportPageStay(enterFrom, launchFrom, authorId, groupId)

    /**
     * groupId, imprId and logPb fill the page context, switchPosition becomes status and
     * switchValue becomes isHotList.
     */
    fun reportSwitchPosition(groupId: String, imprId: String, logPb: String, switchPosition: String, switchValue: Boolean) =
        reportAutoPlaySwitch(groupId, imprId, logPb, switchPosition, switchValue)

    /**
     * The target's eventParams is left at its null default, as in every forwarder here.
     */
    fun reportEnterFromEvent(enterFrom: String, fetchCount: Int, autoRefresh: Boolean) =
        reportStartFetchFeedInterface(enterFrom, fetchCount, autoRefresh)

    /**
     * Worked mapping: reportLoading(3, 20, s, t) calls reportFeedManualLoadingResult(duration = 3,
     * result = 20, cause = s, errorCode = t).
     */
    fun reportLoading(resultPage: Long, resultItemCount: Int, scene: String, loadingType: String) =
        reportFeedManualLoadingResult(resultPage, resultItemCount, scene, loadingType)

    /**
     * duration passes through in place; isSuccess becomes status.
     */
    fun reportLiveEnter(isSuccess: Boolean, enterAid: String, enterLiveRoomId: String, duration: Long, fetchCount: Int) =
        reportRecommendFeedFirstBrushResult(isSuccess, enterAid, enterLiveRoomId, duration, fetchCount)

    /**
     * Three positional values; the provider is omitted.
     */
    fun reportCacheAids(firstFlag: Boolean, feedNum: Int, cacheAids: String) =
        reportFirstFeedListConsume(firstFlag, feedNum, cacheAids)

    /**
     * Eight values in, eight out, in the same order; the types line up Int, Long, String, Int,
     * Int, String, Int, String.
     */
    fun reportAidResult(
        msgType: Int, uuid: Long, logId: String, pullVideoNum: Int, optimizeId: Int, successAids: String,
        realVideoNum: Int, failAids: String
    ) = reportPreloadDataInterfaceResult(msgType, uuid, logId, pullVideoNum, optimizeId, successAids, realVideoNum, failAids)

    /**
     * The Long reportType fills the Long duration slot.
     */
    fun reportEnterAid(enterAid: String, behavior: Boolean, reportType: Long, limitNum: Int) =
        reportPreloadDataConsume(enterAid, behavior, reportType, limitNum)

    /**
     * Ten values map one to one onto the target's first ten parameters.
     */
    fun reportFeedPosition(
        enterFrom: String, authorId: String, groupId: String, imprId: String, logPb: String, isPhoto: Boolean,
        stayTime: Long, viewSource: Int, groupIdFirst: String, slideNum: Int
    ) = reportStayPageLinkResult(enterFrom, authorId, groupId, imprId, logPb, isPhoto, stayTime, viewSource, groupIdFirst, slideNum)

    /**
     * hasEnteredPage becomes isFollowed.
     */
    fun reportPlayState(
        enterFrom: String, authorId: String, groupId: String, imprId: String, logPb: String, isPhoto: Boolean,
        hasEnteredPage: Boolean
    ) = reportGoDetailPageStart(enterFrom, authorId, groupId, imprId, logPb, isPhoto, hasEnteredPage)

    /**
     * Identical in body to reportPageExit.
     */
    fun reportCommentAction(enterFrom: String, authorId: String, groupId: String, imprId: String, logPb: String, isPhoto: Boolean) =
        reportClickCommentButton(enterFrom, authorId, groupId, imprId, logPb, isPhoto)

    /**
     * Ten arguments map onto the first ten target parameters, ending with duration.
     */
    fun reportEnterRoom(
        enterFromMerge: String, enterMethod: String, actionType: String, anchorId: String, roomId: String,
        requestId: String, anchorAid: String, xgUid: String, videoSource: String, duration: Long
    ) = reportLiveSDKLiveWindowDuration(
        enterFromMerge, enterMethod, actionType, anchorId, roomId, requestId, anchorAid, xgUid, videoSource, duration
    )

    /**
     * fromRoomId takes the target's roomId slot, shifting the remaining values one place right
     * relative to reportEnterRoom.
     */
    fun reportRoomSwitch(
        enterFromMerge: String, enterMethod: String, actionType: String, anchorId: String, roomId: String,
        fromRoomId: String, requestId: String, anchorAid: String, xgUid: String, videoSource: String
    ) = reportLiveSDKRecLivePlay(
        enterFromMerge, enterMethod, actionType, anchorId, roomId, fromRoomId, requestId, anchorAid, xgUid, videoSource
    )

    /**
     * Same argument list as reportRoomSwitch but sent to the live-show report.
     */
    fun reportRoomLeave(
        enterFromMerge: String, enterMethod: String, actionType: String, anchorId: String, roomId: String,
        fromRoomId: String, requestId: String, anchorAid: String, xgUid: String, videoSource: String
    ) = reportLiveSDKLiveShow(
        enterFromMerge, enterMethod, actionType, anchorId, roomId, fromRoomId, requestId, anchorAid, xgUid, videoSource
    )

    /**
     * Supplying position positionally overrides the "detail" default; width, height and
     * groupSource fill the three nullable counters.
     */
    fun reportVideoProgress(
        enterFrom: String, authorId: String, groupId: String, imprId: String, fromGroupId: String, logPb: String,
        isPlayVideo: Boolean, position: String, totalPlayProgress: Double, speed: Float, totalPlayTime: Long,
        totalPlayVideoTime: Float?, loopCount: Int, isLandscape: Boolean, isFullPlay: Boolean, width: Int?,
        height: Int?, groupSource: Int?
    ) = reportVideoOver(
        enterFrom, authorId, groupId, imprId, fromGroupId, logPb, isPlayVideo, position, totalPlayProgress, speed,
        totalPlayTime, totalPlayVideoTime, loopCount, isLandscape, isFullPlay, width, height, groupSource
    )

    /**
     * isViewingPage fills isSuccess; position, nullable, fills errorCode.
     */
    fun reportPlayDuration(
        enterFrom: String, authorId: String, groupId: String, imprId: String, logPb: String, isPhoto: Boolean,
        stayTime: Long, viewSource: Long, isViewingPage: Boolean, position: Int?
    ) = reportStayPageResult(enterFrom, authorId, groupId, imprId, logPb, isPhoto, stayTime, viewSource, isViewingPage, position)

    // Undigg, comment sheet opened, avatar to profile, collect, collect cancelled.
    fun reportPageEnter(enterFrom: String, authorId: String, groupId: String, imprId: String, logPb: String, isPhoto: Boolean) =
        reportLikeCancel(enterFrom, authorId, groupId, imprId, logPb, isPhoto)

    /**
     * Same target and arguments as reportCommentAction.
     */
    fun reportPageExit(enterFrom: String, authorId: String, groupId: String, imprId: String, logPb: String, isPhoto: Boolean) =
        reportClickCommentButton(enterFrom, authorId, groupId, imprId, logPb, isPhoto)

    /**
     * Only the last flag differs in name from the target's disableDefaultAvatar.
     */
    fun reportSceneDetail(enterFrom: String, authorId: String, groupId: String, imprId: String, logPb: String, isJoinActivity: Boolean) =
        reportClickAvatar(enterFrom, authorId, groupId, imprId, logPb, isJoinActivity)

    /**
     * Four Strings onto reportPageClick: imprId ends up as groupId.
     */
    fun reportSceneAction(enterFrom: String, authorId: String, groupId: String, imprId: String) =
        reportPageClick(enterFrom, authorId, groupId, imprId)

    /**
     * Same mapping as reportSceneAction, sent to reportPageShow instead.
     */
    fun reportSceneLeave(enterFrom: String, authorId: String, groupId: String, imprId: String) =
        reportPageShow(enterFrom, authorId, groupId, imprId)
}

/*
 * Implements the host-side reporting interface by forwarding each call to one EventSender instance
 * and adding state the sender does not get from the caller. reportAwemeShow, reportKeyEvent and
 * reportSingleEvent record the current feed item, scene id, auto-play flag and page scene without
 * sending anything. The auto-play flag is passed into many engagement reports. The scene id drives
 * isReady, isDebugMode and the login-prompt reports. The feed item and page scene feed an
 * extra-params provider registered once at construction. reportEvent and reportParams replace the
 * sender's common params and onComplete clears them, so the state setters should run before the
 * reports that read that state.
 */
package com.bytedance.awemeopen.appserviceimpl.analytics

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.utils.AwemeVideoTypeForEventUtils
import com.bytedance.awemeopen.bizmodels.utils.CollectionJsonUtils
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.domain.analytics.EventReporter as EventSender
import com.bytedance.awemeopen.domain.login.constant.LoginClickPosition
import com.bytedance.awemeopen.domain.login.constant.LoginPushType
import com.bytedance.awemeopen.domain.login.constant.LoginTriggerSourceType
import com.bytedance.awemeopen.infra.base.event.EventParamsProvider
import org.json.JSONObject

/**
 * Every method that sends an event goes through the same sender instance, so the extra params
 * registered in init and the common params stored by reportEvent are shared by all of them.
 */
class EventServiceImpl : EventReporter {

    /**
     * simpleName is null only for anonymous or local classes, so for this named class the tag is
     * "EventServiceImpl" and the fallback is not reached.
     */
    val tag: String = EventServiceImpl::class.simpleName ?: ""

    /**
     * Created once with the object and never reassigned, so the provider registered in init stays
     * attached for the object's whole lifetime.
     */
    private val eventSender = EventSender()

    /**
     * Set only by reportAwemeShow. The extra-params provider reads it, and the three login-prompt
     * reports fall back to it when they get no item. While it is null the provider returns an
     * empty object.
     */
    var feedItem: Aweme? = null
    /**
     * Written by reportAwemeShow and reportKeyEvent. isReady and isDebugMode compare it with fixed
     * strings, and the login-prompt reports use it when their own sceneId is null.
     * reportAutoPlaySwitch sends it, or "" while it is null.
     */
    var sceneId: String? = null
    /**
     * Starts true, so reports sent before any reportAwemeShow carry auto-play as true. Only
     * reportAwemeShow changes it. isEnabled returns it, and many report methods append it to the
     * sender call; reportProductEntranceShow passes it as isFirst.
     */
    var autoPlay: Boolean = true
    /**
     * Set only by reportSingleEvent and written into every event's extra params by
     * appendSceneInfo. It is kept apart from sceneId, so reportKeyEvent does not change what the
     * extra params carry.
     */
    var pageScene = ""

    init {
        // Every event gets the current feed item's fields, when there is one.
        eventSender.setExtraParams(object : EventParamsProvider {
            // Runs each time the sender asks for extra params, so it reads feedItem and pageScene
            // at that moment rather than at construction. A later reportAwemeShow or
            // reportSingleEvent changes what following events carry.
            override fun getParams(): JSONObject {
                // All four helpers write into one new object in this order. When feedItem is null,
                // a new empty object is returned rather than null, so the page scene is not added
                // until an item has been shown.
                return feedItem?.let { aweme ->
                    JSONObject().apply {
                        appendGroupSource(aweme, this)
                        appendFeedInfo(aweme, this)
                        appendVideoType(aweme, this)
                        appendSceneInfo(aweme, this)
                    }
                } ?: JSONObject()
            }
        })
    }

    /**
     * Passes the whole item to CollectionJsonUtils.putHasCollection, which decides the key and
     * value written.
     */
    private fun appendFeedInfo(aweme: Aweme, jsonObject: JSONObject) {
        CollectionJsonUtils.putHasCollection(aweme, jsonObject)
    }

    /**
     * The aweme argument is not read; the value written is pageScene. Two events for different
     * items on the same page therefore carry the same scene id.
     */
    private fun appendSceneInfo(aweme: Aweme, jsonObject: JSONObject) {
        CollectionJsonUtils.putSceneId(pageScene, jsonObject)

    }

    /**
     * The video type is worked out from the item by AwemeVideoTypeForEventUtils.putVideoType. This
     * class only makes sure it is added whenever a feed item is set.
     */
    private fun appendVideoType(aweme: Aweme, jsonObject: JSONObject) {
        AwemeVideoTypeForEventUtils.putVideoType(aweme, jsonObject)
    }

    /**
     * group_source is the only key this class names itself; the other keys come from the utility
     * helpers.
     */
    private fun appendGroupSource(aweme: Aweme, jsonObject: JSONObject) {
        jsonObject.put("group_source", aweme.getExtra().groupSource)
    }

    /**
     * Sends nothing itself. It stores the provider as the sender's common params, replacing any
     * earlier one; getEventParams reads them back and onComplete clears them.
     */
    override fun reportEvent(eventParamProvider: EventParamsProvider) {
        eventSender.setCommonParams(eventParamProvider)
    }

    /**
     * The wrapper returns the caller's own JSONObject instance, so later changes the caller makes
     * to that object appear in the stored params.
     */
    override fun reportParams(jsonObject: JSONObject) {

        // An object with no keys is dropped and the common params already stored stay in place.
        // For example, reportParams(JSONObject()) changes nothing, while an object with one key
        // replaces them.
        jsonObject?.takeIf { it.length() > 0 }?.let { realJsonObject ->
            reportEvent(object : EventParamsProvider {
                override fun getParams(): JSONObject {
                    return realJsonObject
                }
            })
        }
    }

    /**
     * Returns the provider last stored by reportEvent or reportJsonEvent, or one with no params if
     * none has been set or the last reportEvent call passed null.
     */
    override fun getEventParams(): EventParamsProvider {
        return eventSender.getCommonParams() ?: EventParamsProvider { null }
    }

    override fun calculateHostCommonParams(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        natantToAweme: Boolean,
        selectFollowBtn: Boolean,
        reservedParam: EventParamsProvider?
    ): JSONObject {
        // Hands the seven values to the sender's buildDryGetFinalEvent and returns the JSON object
        // built there. None of this class's fields are read or written.
        return eventSender.buildDryGetFinalEvent(
            enterFrom, authorId, groupId,
            imprId, logPb, natantToAweme, selectFollowBtn
        )
    }

    /**
     * Records the item, scene and flag without sending anything. For example,
     * reportAwemeShow("homepage_hot", item, false) makes isReady true and isEnabled false, later
     * reportLike calls pass false for auto-play, and the extra params start carrying the item's
     * fields.
     */
    override fun reportAwemeShow(sceneId: String, feedItem: Aweme, autoPlay: Boolean) {
        this.sceneId = sceneId
        this.feedItem = feedItem
        this.autoPlay = autoPlay
    }

    /**
     * Changes only the scene id; feedItem and autoPlay keep the values from the last
     * reportAwemeShow.
     */
    override fun reportKeyEvent(sceneId: String) {
        this.sceneId = sceneId
    }

    /**
     * Returns the stored flag, which is true before any reportAwemeShow.
     */
    override fun isEnabled(): Boolean {
        return autoPlay
    }

    /**
     * True only when the stored scene id is exactly "homepage_hot". It is false while the id is
     * null or holds any other value, including after reportKeyEvent switches to another scene.
     */
    override fun isReady(): Boolean {
        return this.sceneId?.contentEquals("homepage_hot")  ?: false
    }

    /**
     * Uses the same check as isReady, against "others_homepage". Only one scene id is stored, so
     * isReady and isDebugMode are never both true.
     */
    override fun isDebugMode(): Boolean {
        return this.sceneId?.contentEquals("others_homepage") ?: false
    }

    /**
     * Writes pageScene, not sceneId, so it only affects the scene value in the extra params. It
     * leaves isReady, isDebugMode and the login-prompt reports unchanged.
     */
    override fun reportSingleEvent(sceneId: String) {
        pageScene = sceneId
    }

    override fun reportVideoPlay(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        fromGroupId: String,
        logPb: String,
        isFeed: Boolean,
        position: String,
        notifyViewHold: Boolean,
        isListPlay: Boolean,
        reservedParam: EventParamsProvider?
    ) {
        // Forwards every argument unchanged, reservedParam included, and does not add the stored
        // auto-play flag.
        eventSender.reportVideoPlay(enterFrom, authorId, groupId, imprId, fromGroupId, logPb, isFeed, position, notifyViewHold, isListPlay, reservedParam)
    }

    override fun reportPlayTime(
        enterFrom: String,
        authorId: String,
        groupId: String,
        totalPlayTime: Long,
        imprId: String,
        fromGroupId: String,
        logPb: String,
        isPlayVideo: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // Appends the stored autoPlay after isPlayVideo, so the sender gets both the caller's play
        // flag and the flag from the last reportAwemeShow.
        eventSender.reportPlayTime(enterFrom, authorId, groupId, totalPlayTime, imprId, fromGroupId, logPb, isPlayVideo, autoPlay, reservedParams)
    }

    override fun reportVideoPlayFinish(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        fromGroupId: String,
        reservedParams: EventParamsProvider?
    ) {
        // Inserts the stored autoPlay just before reservedParams.
        eventSender.reportVideoPlayFinish(enterFrom, authorId, groupId, imprId, fromGroupId, autoPlay, reservedParams)
    }

    override fun reportVideoOver(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        fromGroupId: String,
        logPb: String,
        isPlayVideo: Boolean,
        position: String,
        totalPlayProgress: Double,
        speed: Float,
        totalPlayTime: Long,
        totalPlayVideoTime: Float?,
        loopCount: Int,
        isLandscape: Boolean,
        isFullPlay: Boolean,
        width: Int?,
        height: Int?,
        bitrate: Int?,
        reservedParams: EventParamsProvider?
    ) {
        // Forwards the eighteen values and reservedParams in declaration order. The nullable
        // totalPlayVideoTime, width, height and bitrate pass through as given, and no stored
        // auto-play flag is added.
        eventSender.reportVideoOver(
            enterFrom, authorId, groupId, imprId, fromGroupId, logPb, isPlayVideo, position,
            totalPlayProgress, speed, totalPlayTime, totalPlayVideoTime, loopCount, isLandscape, isFullPlay, width, height, bitrate, reservedParams)
    }

    override fun reportLike(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        position: String,
        isPhoto: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // The sender takes isPhoto before position, which is the reverse of this method's
        // parameter order, so the two are swapped here; the stored autoPlay follows them.
        eventSender.reportLike(enterFrom, authorId, groupId, imprId, logPb, isPhoto, position, autoPlay, reservedParams)

    }

    override fun reportLikeCancel(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isPhoto: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // Same argument shape as reportLike without a position; the stored autoPlay is appended.
        eventSender.reportLikeCancel(enterFrom, authorId, groupId, imprId, logPb, isPhoto, autoPlay, reservedParams)
    }

    override fun reportClickCommentButton(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isPhoto: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // Sends through the sender's reportClickComment with the stored autoPlay after isPhoto.
        eventSender.reportClickComment(enterFrom, authorId, groupId, imprId, logPb, isPhoto, autoPlay, reservedParams)
    }

    override fun reportClickShareButton(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isPhoto: Boolean,
        isAutoPlay: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // Uses the caller's isAutoPlay rather than the stored autoPlay. A share can therefore
        // report a different flag from the like and comment reports for the same item.
        eventSender.reportClickShare(enterFrom, authorId, groupId, imprId, logPb, isPhoto, isAutoPlay, reservedParams)
    }

    override fun reportShareVideo(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isPhoto: Boolean,
        sharePlatform: String,
        isAutoPlay: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // As in reportClickShareButton, the flag comes from the argument; sharePlatform goes
        // between isPhoto and it.
        eventSender.reportShareVideo(enterFrom, authorId, groupId, imprId, logPb, isPhoto, sharePlatform, isAutoPlay, reservedParams)
    }

    override fun reportClickAvatar(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isJoinActivity: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // Passes isJoinActivity followed by the stored autoPlay.
        eventSender.reportClickAvatar(enterFrom, authorId, groupId, imprId, logPb, isJoinActivity, autoPlay, reservedParams)
    }

    override fun reportHomepageHotSlideDown(
        enterFrom: String,
        authorId: String,
        fromGroupId: String,
        toGroupId: String,
        imprId: String,
        reservedParams: EventParamsProvider?
    ) {
        // The from and to group ids pass in that order, and the stored autoPlay goes after the
        // impression id.
        eventSender.reportHomepageHotSlideDown(enterFrom, authorId, fromGroupId, toGroupId, imprId, autoPlay, reservedParams)
    }

    override fun reportFollow(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isJoinActivity: Boolean,
        followType: String,
        reservedParams: EventParamsProvider?
    ) {
        // followType is followed by the stored autoPlay.
        eventSender.reportFollow(enterFrom, authorId, groupId, imprId, logPb, isJoinActivity, followType, autoPlay, reservedParams)
    }

    override fun reportFollowCancel(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isJoinActivity: Boolean,
        followType: String,
        reservedParams: EventParamsProvider?
    ) {
        eventSender.reportFollowCancel(enterFrom, authorId, groupId, imprId, logPb, isJoinActivity, autoPlay, reservedParams)
    }

    override fun reportReport(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        joinActivity: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // reportReport and reportDislike use the same argument shape: joinActivity, then the
        // stored autoPlay, then reservedParams.
        eventSender.reportReport(enterFrom, authorId, groupId, imprId, logPb, joinActivity, autoPlay, reservedParams)
    }

    override fun reportDislike(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        joinActivity: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        eventSender.reportDislike(enterFrom, authorId, groupId, imprId, logPb, joinActivity, autoPlay, reservedParams)
    }

    override fun reportEnterPersonalDetail (
      enterFrom: String,
      enterMethod: String,
      authorId: String,
      groupId: String,
      toUserId: String,
      imprId: String,
      logPb: String,
      isPlayVideo: Boolean,
      position: String,
      reservedParams: EventParamsProvider?
    ) {
        // The stored autoPlay goes after position, just before reservedParams.
        eventSender.reportEnterPersonalDetail(enterFrom, enterMethod, authorId, groupId, toUserId, imprId, logPb, isPlayVideo, position, autoPlay, reservedParams)
    }

    override fun reportClickTransLayer(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isPhoto: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // The stored autoPlay follows isPhoto.
        eventSender.reportClickTransLayer(enterFrom, authorId, groupId, imprId, logPb, isPhoto, autoPlay, reservedParams)
    }

    override fun reportGoDetailPageStart(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isPhoto: Boolean,
        hasEnteredPage: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // hasEnteredPage is passed through, and no stored auto-play flag is added.
        eventSender.reportGoDetail(
            enterFrom, authorId, groupId, imprId, logPb, isPhoto, hasEnteredPage, reservedParams
        )
    }

    override fun reportStayPageResult(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isPhoto: Boolean,
        stayTime: Long,
        viewSource: Long,
        isViewingPage: Boolean,
        position: Int?,
        reservedParams: EventParamsProvider?
    ) {
        // A null position is passed through as is, and no stored auto-play flag is added.
        eventSender.reportStayPage(
            enterFrom, authorId, groupId, imprId, logPb, isPhoto, stayTime, viewSource, isViewingPage, position, reservedParams
        )
    }

    override fun reportStayPageLinkResult(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isPhoto: Boolean,
        stayTime: Long,
        viewSource: Int,
        groupIdFIrst: String,
        slideNum: Int,
        reservedParams: EventParamsProvider?
    ) {
        // The stored autoPlay is inserted between groupIdFIrst and slideNum, following the
        // sender's parameter order rather than this method's.
        eventSender.reportStayPageLink(
            enterFrom, authorId, groupId, imprId, logPb, isPhoto, stayTime,
            viewSource, groupIdFIrst, autoPlay, slideNum, reservedParams
        )
    }

    override fun reportProductEntranceShow(
        eventOriginFeature: String,
        requestId: String,
        authorId: String,
        groupId: String,
        position: Int,
        productId: String,
        logExtra: String,
        cid: String,
        commodityId: String,
        productPosition: Int,
        ecomGroupType: String,
        enterFrom: String,
        ecomEntranceForm: String,
        reservedParams: EventParamsProvider?
    ) {
        // The event name is fixed to product_entrance_show. The two nulls follow ecomEntranceForm,
        // and the stored autoPlay and reservedParams are bound by name to isFirst and
        // globalParams.
        eventSender.reportEcomProduct(
            "product_entrance_show", eventOriginFeature, requestId, authorId, groupId, position, productId,
            logExtra, cid, commodityId, productPosition, ecomGroupType, enterFrom, ecomEntranceForm, null, null,
            isFirst = autoPlay, globalParams = reservedParams)

    }

    override fun reportShowProduct(
        eventOriginFeature: String,
        requestId: String,
        authorId: String,
        groupId: String,
        position: Int,
        productId: String,
        logExtra: String,
        cid: String,
        commodityId: String,
        productPosition: Int,
        ecomGroupType: String,
        sourcePage: String,
        ecomEntranceForm: String,
        pageName: String,
        newSourceType: String,
        reservedParams: EventParamsProvider?
    ) {
        // For show_product a null fills the slot where the entrance event passes enterFrom,
        // sourcePage goes after pageName and newSourceType, and the stored autoPlay comes last
        // before reservedParams.
        eventSender.reportEcomProduct(
            "show_product", eventOriginFeature, requestId, authorId, groupId, position, productId,
            logExtra, cid, commodityId, productPosition, ecomGroupType, null, ecomEntranceForm, pageName, newSourceType, sourcePage, autoPlay, reservedParams
        )
    }

    override fun reportProductEntranceClick(
        eventOriginFeature: String,
        requestId: String,
        authorId: String,
        groupId: String,
        position: Int,
        productId: String,
        logExtra: String,
        cid: String,
        commodityId: String,
        productPosition: Int,
        ecomGroupType: String,
        enterFrom: String,
        ecomEntranceForm: String,
        reservedParams: EventParamsProvider?
    ) {
        // Uses the extended sender call with product_entrance_click. Its four nulls fill the slots
        // that click_product fills with sourcePage, clickArea, pageName and newSourceType.
        eventSender.reportEcomProductExtended(
            "product_entrance_click", eventOriginFeature, requestId, authorId, groupId, position, productId,
            logExtra, cid, commodityId, productPosition, ecomGroupType, enterFrom, ecomEntranceForm, null, null, null, null, autoPlay, reservedParams)

    }

    override fun reportClickProduct(
        eventOriginFeature: String,
        requestId: String,
        authorId: String,
        groupId: String,
        position: Int,
        productId: String,
        logExtra: String,
        cid: String,
        commodityId: String,
        productPosition: Int,
        ecomGroupType: String,
        sourcePage: String,
        ecomEntranceForm: String,
        pageName: String,
        newSourceType: String,
        clickArea: String,
        reservedParams: EventParamsProvider?
    ) {
        // For click_product a null takes the enterFrom slot, and the page and click-area strings
        // fill the four slots after ecomEntranceForm.
        eventSender.reportEcomProductExtended(
            "click_product", eventOriginFeature, requestId, authorId, groupId, position, productId,
            logExtra, cid, commodityId, productPosition, ecomGroupType, null, ecomEntranceForm, sourcePage, clickArea, pageName, newSourceType, autoPlay, reservedParams
        )
    }

    override fun reportAwemeAuthDialogShow(
        triggerSource: LoginTriggerSourceType,
        pushType: LoginPushType,
        sceneId: String?,
        aweme: Aweme?
    ) {
        // The item and scene fall back from the argument to the stored field. For example, with
        // aweme and sceneId both null after reportAwemeShow("homepage_hot", item, true), the event
        // uses item's author uid, aweme id and impression id with scene "homepage_hot". With
        // nothing stored either, all four strings are sent empty.
        val finalAweme = aweme?: feedItem
        val finalScene = sceneId ?: this.sceneId ?: ""
        val authorId = finalAweme?.author?.uid ?: ""
        val awemePh = finalAweme?.awemeId ?: ""
        val imprId = finalAweme?.logPb?.imprId ?: ""

        // The trigger source and push type are sent as their uploadValue strings, not as the enum
        // values.
        eventSender.reportAuthPushShow(
            finalScene, authorId,  awemePh,
            imprId, triggerSource.uploadValue, pushType.uploadValue
        )
    }

    override fun reportAwemeAuthClick(
        triggerSource: LoginTriggerSourceType,
        pushType: LoginPushType,
        clickPosition: LoginClickPosition,
        sceneId: String?,
        aweme: Aweme?
    ) {
        // Uses the same fallback chain as reportAwemeAuthDialogShow. The click position is sent as
        // its uploadValue between the trigger source and the push type.
        val finalAweme = aweme?: feedItem
        val finalScene = sceneId ?: this.sceneId ?: ""
        val authorId = finalAweme?.author?.uid ?: ""
        val awemePh = finalAweme?.awemeId ?: ""
        val imprId = finalAweme?.logPb?.imprId ?: ""

        eventSender.reportAuthPushClick(
            finalScene, authorId,  awemePh,
            imprId, triggerSource.uploadValue, clickPosition.uploadValue, pushType.uploadValue
        )

    }

    override fun reportAwemeResultBack(
        triggerSource: LoginTriggerSourceType,
        pushType: LoginPushType,
        isSuccess: Boolean,
        isLogin: Boolean,
        sceneId: String?,
        aweme: Aweme?
    ) {
        val finalAweme = aweme?: feedItem
        val finalScene = sceneId ?: this.sceneId ?: ""
        val authorId = finalAweme?.author?.uid ?: ""
        val awemePh = finalAweme?.awemeId ?: ""
        val imprId = finalAweme?.logPb?.imprId ?: ""

        // Turns the outcome into a string code, "success" or "fail". isLogin becomes "1" or "0"
        // below.
        val errorCode = if (isSuccess) "success" else "fail"

        eventSender.reportAuthResultBack(
            finalScene, authorId,  awemePh,
            imprId, triggerSource.uploadValue, errorCode, pushType.uploadValue,
            if (isLogin) "1" else "0"
        )

    }

    override fun reportPreloadDataConsume(
        enterAid: String,
        behavior: Boolean,
        reportType: Long,
        limitNum: Int,
        reservedParams: EventParamsProvider?
    ) {
        // Forwards the preload values unchanged; no stored state is added.
        eventSender.reportPreloadDataConsume(
            enterAid, behavior, reportType, limitNum, reservedParams
        )
    }

    override fun reportPreloadDataInterfaceResult(
        msgType: Int,
        uuid: Long,
        logId: String,
        pullVideoNum: Int,
        optimizeId: Int,
        successAids: String,
        realVideoNum: Int,
        failAids: String,
        reservedParams: EventParamsProvider?
    ) {
        // Forwards all eight interface-result values and reservedParams in declaration order.
        eventSender.reportPreloadDataInterfaceResult(
            msgType, uuid, logId, pullVideoNum, optimizeId, successAids, realVideoNum,
            failAids, reservedParams
        )
    }

    override fun reportFirstFeedListConsume(
        firstFlag: Boolean,
        feedNum: Int,
        cacheAids: String,
        reservedParams: EventParamsProvider?
    ) {
        // Forwards unchanged, with no stored state added.
        eventSender.reportFirstFeedListConsume(firstFlag, feedNum, cacheAids, reservedParams)
    }

    override fun reportRecommendFeedFirstBrushResult(
        isSuccess: Boolean,
        enterAid: String,
        enterLiveRoomId: String,
        duration: Long,
        fetchCount: Int,
        reservedParams: EventParamsProvider?
    ) {
        // Forwards unchanged; the first-brush result keeps its boolean form here.
        eventSender.reportRecommendFeedFirstBrushResult(
            isSuccess, enterAid, enterLiveRoomId, duration, fetchCount, reservedParams
        )
    }

    override fun reportFeedManualLoadingResult(
        resultPage: Long,
        resultItemCount: Int,
        scene: String,
        loadingType: String,
        reservedParams: EventParamsProvider?
    ) {
        // Forwards the loading result unchanged.
        eventSender.reportFeedManualLoadingResult(resultPage, resultItemCount, scene, loadingType, reservedParams)
    }

    override fun reportHomepageHotSlideUp(
        enterFrom: String,
        authorId: String,
        fromGroupId: String,
        toGroupId: String,
        imprId: String,
        reservedParams: EventParamsProvider?
    ) {
        // Mirrors reportHomepageHotSlideDown, including the appended stored autoPlay.
        eventSender.reportHomepageHotSlideUp(enterFrom, authorId, fromGroupId, toGroupId, imprId, autoPlay, reservedParams)
    }

    override fun reportLiveSDKLiveWindowDuration(
        enterFromMerge: String,
        enterMethod: String,
        actionType: String,
        anchorId: String,
        roomId: String,
        requestId: String,
        anchorAid: String,
        xgUid: String,
        videoSource: String,
        duration: Long,
        reservedParams: EventParamsProvider?
    ) {
        // The live reports forward their arguments unchanged and, unlike the feed engagement
        // reports, add no stored auto-play flag.
        eventSender.reportLiveWindowDuration(enterFromMerge, enterMethod, actionType, anchorId, roomId, requestId, anchorAid, xgUid, videoSource, duration, reservedParams)
    }

    override fun reportLiveSDKLiveShow(
        enterFromMerge: String,
        enterMethod: String,
        actionType: String,
        anchorId: String,
        roomId: String,
        fromRoomId: String,
        requestId: String,
        anchorAid: String,
        xgUid: String,
        videoSource: String,
        reservedParams: EventParamsProvider?
    ) {
        // Same forwarding as the live window report, with fromRoomId in place of duration.
        eventSender.reportLiveShow(enterFromMerge, enterMethod, actionType, anchorId, roomId, fromRoomId, requestId, anchorAid, xgUid, videoSource, reservedParams)
    }

    override fun reportLiveSDKRecLivePlay(
        enterFromMerge: String,
        enterMethod: String,
        actionType: String,
        anchorId: String,
        roomId: String,
        fromRoomId: String,
        requestId: String,
        anchorAid: String,
        xgUid: String,
        videoSource: String,
        reservedParams: EventParamsProvider?
    ) {
        // Same argument shape as reportLiveSDKLiveShow, sent through the sender's
        // reportLiveRecPlay.
        eventSender.reportLiveRecPlay(enterFromMerge, enterMethod, actionType, anchorId, roomId, fromRoomId, requestId, anchorAid, xgUid, videoSource, reservedParams)
    }

    override fun reportStartFetchFeedInterface(
        enterFrom: String,
        fetchCount: Int,
        autoRefresh: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // Forwards unchanged, with no stored state added.
        eventSender.reportStartFetchFeedInterface(enterFrom, fetchCount, autoRefresh, reservedParams)
    }


    override fun reportHistoryAnchorShow(
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        groupId: String,
        toUserId: String,
        reservedParams: EventParamsProvider?
    ) {
        // The four history reports share reportCustomEvent and differ only in the literal event
        // name. For example, reportHistoryMaskClick sends play_history_mask_click with the same
        // five strings.
        eventSender.reportCustomEvent(
            "play_history_anchor_show", enterFrom, enterMethod, authorId, groupId,
            toUserId, reservedParams
        )
    }

    override fun reportHistoryAnchorClick(
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        groupId: String,
        toUserId: String,
        reservedParams: EventParamsProvider?
    ) {
        eventSender.reportCustomEvent(
            "play_history_anchor_click", enterFrom, enterMethod, authorId, groupId,
            toUserId, reservedParams
        )
    }

    override fun reportHistoryMaskShow(
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        groupId: String,
        toUserId: String,
        reservedParams: EventParamsProvider?
    ) {
        eventSender.reportCustomEvent(
            "play_history_mask_show", enterFrom, enterMethod, authorId, groupId,
            toUserId, reservedParams
        )
    }

    override fun reportHistoryMaskClick(
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        groupId: String,
        toUserId: String,
        reservedParams: EventParamsProvider?
    ) {
        eventSender.reportCustomEvent(
            "play_history_mask_click", enterFrom, enterMethod, authorId, groupId,
            toUserId, reservedParams
        )
    }

    override fun reportAutoPlaySwitch(
        groupId: String,
        imprId: String,
        logPb: String,
        switchPosition: String,
        switchValue: Boolean,
        reservedParams: EventParamsProvider?
    ) {
        // Sends the caller's switchValue together with the stored autoPlay; this method does not
        // update the stored flag, which only reportAwemeShow changes. The scene is the stored
        // sceneId, or "" when it is null.
        eventSender.reportSwitchEvent(
            "auto_play_switch", groupId, imprId,
            logPb, switchPosition, switchValue, autoPlay, sceneId ?: ""
        )
    }

    override fun reportPageClick(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String
    ) {
        // Sends through the sender's reportFavouriteVideo. Each page method below maps to a
        // differently named sender call, and that sender method, not this method's name, decides
        // which event goes out.
        eventSender.reportFavouriteVideo(enterFrom, authorId, groupId, imprId)
    }

    override fun reportPageShow(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String
    ) {
        // Sends through the sender's reportCancelFavouriteVideo with the same four strings.
        eventSender.reportCancelFavouriteVideo(enterFrom, authorId, groupId, imprId)
    }

    override fun reportPageStay(enterFrom: String, launch_from: String, authorId: String, groupId: String) {
        // Sends through reportAosdkCallback, with launch_from second.
        eventSender.reportAosdkCallback(enterFrom, launch_from, authorId, groupId)
    }

    override fun reportPageLeave(enterFrom: String, authorId: String, groupId: String, compilationId: String) {
        // Sends through reportCompilationBarClick, with compilationId last.
        eventSender.reportCompilationBarClick(enterFrom, authorId, groupId, compilationId)
    }

    override fun reportPageResume(enterFrom: String, authorId: String, groupId: String, compilationId: String) {
        // Sends through reportCompilationSelectVideoClick.
        eventSender.reportCompilationSelectVideoClick(enterFrom, authorId, groupId, compilationId)
    }

    override fun reportPageSwitch(enterFrom: String, authorId: String, groupId: String, compilationId: String) {
        // Sends through reportFavouriteCompilation.
        eventSender.reportFavouriteCompilation(enterFrom, authorId, groupId, compilationId)
    }

    override fun reportPageEnd(enterFrom: String, authorId: String, groupId: String, compilationId: String) {
        // Sends through reportCancelFavouriteCompilation.
        eventSender.reportCancelFavouriteCompilation(enterFrom, authorId, groupId, compilationId)
    }

    override fun reportVideoDetailView(
        enterFrom: String,
        authorId: String,
        groupId: String,
        enterMethod: String,
        slideDirection: String,
        imprId: String,
        logPb: String,
        isSelected: Boolean,
        isManuScroll: Boolean
    ) {
        // Sends through reportMultiPhotoSlide with the nine values in declaration order.
        eventSender.reportMultiPhotoSlide(enterFrom, authorId, groupId, enterMethod,
            slideDirection, imprId, logPb, isSelected, isManuScroll)
    }

    override fun onComplete() {
        // Clears only the common params set by reportEvent or reportParams. The extra-params
        // provider and the stored item, scene ids and auto-play flag remain, so later events still
        // carry the last shown item's fields.
        eventSender.clearCommonParams()
    }
}

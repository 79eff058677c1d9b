/*
 * Builds named analytics events and hands them to AoEventReporter. Each method opens a builder
 * with an event name, which is fixed or given by the caller, and adds key/value pairs in a fixed
 * order. It then passes the parameter providers to buildWithThreeExtras, or to buildWithTwoExtras,
 * and most methods end with report(). The instance keeps two providers, commonParams and
 * extraParams. Each method reads them at the moment it builds its event, so a provider must be set
 * before the calls it should affect. Boolean arguments are usually sent as 1 or 0, and the global
 * provider is stored on AoEventReporter rather than in this object.
 */
package com.bytedance.awemeopen.domain.analytics

import com.bytedance.awemeopen.infra.base.event.AoEventReporter
import com.bytedance.awemeopen.infra.base.event.EventParamsProvider
import org.json.JSONObject

/**
 * 事件上报的封装类，通过一行代码就能调用某个事件的上报操作。
 */
class EventReporter {

    /**
     * Read by every builder call in this class at the moment an event is built. A change therefore
     * affects only events built afterwards. It is the second argument of buildWithThreeExtras and
     * the first of buildWithTwoExtras.
     */
    private var commonParams: EventParamsProvider? = null
    /**
     * Has the same lifetime rules as commonParams. It is always passed last to both
     * buildWithThreeExtras and buildWithTwoExtras, after the global and common providers.
     */
    private var extraParams: EventParamsProvider? = null

    /**
     * Returns null until a provider is set, and again after clearCommonParams or a null
     * assignment.
     */
    fun getCommonParams(): EventParamsProvider? = commonParams

    /**
     * Overwrites the previous provider outright; nothing is merged, and null is accepted.
     */
    fun setCommonParams(commonParams: EventParamsProvider?) {
        this.commonParams = commonParams
    }

    /**
     * Assigns exactly as setCommonParams does, so the two calls are interchangeable and the old
     * provider is simply dropped.
     */
    fun replaceCommonParams(commonParams: EventParamsProvider?) {
        this.commonParams = commonParams
    }

    /**
     * Returns the provider last given to setExtraParams, or null if none was given.
     */
    fun getExtraParams(): EventParamsProvider? = extraParams

    /**
     * Overwrites the previous extra provider, and null is accepted. Like commonParams, it only
     * affects events built after this call.
     */
    fun setExtraParams(extraParams: EventParamsProvider?) {
        this.extraParams = extraParams
    }

    // 全局参数方法委托给AoEventReporter类
    fun getGlobalParams(): EventParamsProvider? = AoEventReporter.getIsolateCommonParams()

    /**
     * Writes to AoEventReporter's isolate common params, not to a field of this instance. No
     * report method here forwards this stored value itself; they forward only their own
     * globalParams argument.
     */
    fun setGlobalParams(globalParams: EventParamsProvider?) {
        AoEventReporter.setIsolateCommonParams(globalParams)
    }

    // 清除公共参数
    fun clearCommonParams() {
        // Ends in the same state as setCommonParams(null). extraParams and the global provider set
        // through setGlobalParams are left untouched.
        commonParams = null
    }

    // 只构建最终事件 JSON，不上报
    fun buildDryGetFinalEvent(
        enterFrom: String, authorId: String, groupId: String, imprId: String, logPb: String,
        isFollowing: Boolean, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ): JSONObject {
        // Runs the same chain as the report methods under the event name
        // event_dry_get_final_event. It ends in processEvent() and returns that JSONObject, and
        // report() is never called. Booleans become ints: isFollowing = true and isFirst = false
        // give is_following = 1 and is_first = 0. The logPb argument is sent under the key log_pd.
        return AoEventReporter.builder("event_dry_get_final_event")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .processEvent()
    }

    // 进入视频事件参数构建
    fun reportVideoPlay(
        enterFrom: String, authorId: String, groupId: String,
        imprId: String, fromGroupId: String, logPb: String, isFollowing: Boolean,
        position: String, isFirst: Boolean, isAutoDraw: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // The three flags are encoded independently as 1 or 0. For example, isFollowing = true,
        // isFirst = false and isAutoDraw = true give is_following = 1, is_first = 0 and
        // is_auto_draw = 1. position is passed through as the given string.
        AoEventReporter.builder("video_play")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("from_group_id", fromGroupId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("position", position)
            .withParam("is_first", if (isFirst) 1 else 0)
            .withParam("is_auto_draw", if (isAutoDraw) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 播放时长
    fun reportPlayTime(
        enterFrom: String, authorId: String, groupId: String, duration: Long,
        imprId: String, fromGroupId: String, logPb: String, isFollowing: Boolean,
        isFirst: Boolean, globalParams: EventParamsProvider? = null
    ) {
        // duration is added as the Long it arrives as, and no unit conversion happens here. Apart
        // from that key, the key set matches reportVideoPlay without position and is_auto_draw.
        AoEventReporter.builder("play_time")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("duration", duration)
            .withParam("impr_id", imprId)
            .withParam("from_group_id", fromGroupId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 播放完成
    fun reportVideoPlayFinish(
        enterFrom: String, authorId: String, groupId: String,
        imprId: String, fromGroupId: String, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Sends neither log_pd nor is_following, unlike most video events in this class. is_first
        // is added before from_group_id.
        AoEventReporter.builder("video_play_finish")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("is_first", if (isFirst) 1 else 0)
            .withParam("from_group_id", fromGroupId)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 播放结束
    fun reportVideoOver(
        enterFrom: String, authorId: String, groupId: String,
        imprId: String, fromGroupId: String, logPb: String, isFollowing: Boolean,
        position: String, percent: Double, maxPercent: Float,
        duration: Long, playCount: Float?, playCnt: Int, isFirst: Boolean, isAutoDraw: Boolean,
        playPicCnt: Int?, picCnt: Int?, groupSource: Int?,
        globalParams: EventParamsProvider? = null
    ) {
        // Has the widest key set in the class. percent is a Double, maxPercent is a Float sent
        // under max_percnt, and playCount (Float?) and playCnt (Int) go to separate keys. The
        // nullable values playCount, playPicCnt, picCnt and groupSource are passed straight to
        // withParam without any default being substituted.
        AoEventReporter.builder("video_over")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("from_group_id", fromGroupId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("position", position)
            .withParam("percent", percent)
            .withParam("max_percnt", maxPercent)
            .withParam("duration", duration)
            .withParam("play_count", playCount)
            .withParam("play_cnt", playCnt)
            .withParam("is_first", if (isFirst) 1 else 0)
            .withParam("is_auto_draw", if (isAutoDraw) 1 else 0)
            .withParam("play_pic_cnt", playPicCnt)
            .withParam("pic_cnt", picCnt)
            .withParam("group_source", groupSource)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 点赞
    fun reportLike(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, position: String, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Carries position, which reportLikeCancel does not send.
        AoEventReporter.builder("like")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("position", position)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 取消点赞
    fun reportLikeCancel(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Uses the same seven keys as reportLike minus position.
        AoEventReporter.builder("like_cancel")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 点击评论按钮
    fun reportClickComment(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // The event is named click_comment_button, which differs from the method name. The payload
        // is the common seven-key set: enter_from, author_id, group_id, impr_id, log_pd,
        // is_following and is_first.
        AoEventReporter.builder("click_comment_button")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 点击分享按钮
    fun reportClickShare(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Uses the common seven-key set under the event click_share.
        AoEventReporter.builder("click_share")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 点击头像
    fun reportClickAvatar(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Uses the common seven-key set under the event click_avatar.
        AoEventReporter.builder("click_avatar")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 分享视频
    fun reportShareVideo(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, sharePlatform: String, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Adds share_platform exactly as the caller's string, with no mapping or validation here.
        AoEventReporter.builder("share_video")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("share_platform", sharePlatform)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 关注
    fun reportFollow(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, followType: String, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // followType is sent unchanged as follow_type. is_following is whatever state the caller
        // passes, and this method does not flip it.
        AoEventReporter.builder("follow")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("follow_type", followType)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 取消关注
    fun reportFollowCancel(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Uses the common seven-key set under follow_cancel; no follow_type is sent.
        AoEventReporter.builder("follow_cancel")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 举报
    fun reportReport(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Uses the common seven-key set under the event name report.
        AoEventReporter.builder("report")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 不感兴趣
    fun reportDislike(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Uses the common seven-key set under the event dislike.
        AoEventReporter.builder("dislike")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 进入个人详情
    fun reportEnterPersonalDetail(
        enterFrom: String, enterMethod: String, authorId: String,
        groupId: String, toUserId: String, imprId: String,
        logPb: String, isFollowing: Boolean, position: String, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Extends the common keys with enter_method, to_user_id and position. to_user_id is a
        // separate argument from authorId, and both are sent.
        AoEventReporter.builder("enter_personal_detail")
            .withParam("enter_from", enterFrom)
            .withParam("enter_method", enterMethod)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("to_user_id", toUserId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("position", position)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 点击透出层
    fun reportClickTransLayer(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Uses the common seven-key set under click_trans_layer.
        AoEventReporter.builder("click_trans_layer")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 进入详情
    fun reportGoDetail(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        logPb: String, isFollowing: Boolean, isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        // Uses the common seven-key set under go_detail.
        AoEventReporter.builder("go_detail")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 页面停留
    fun reportStayPage(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isFollowing: Boolean,
        stayTime: Long,
        stayCommentTime: Long,
        isFirst: Boolean,
        groupSource: Int?,
        globalParams: EventParamsProvider?
    ) {
        // stayTime and stayCommentTime are sent as the Longs given. groupSource may be null.
        // globalParams has no default here, so callers must pass it explicitly, even if the value
        // is null.
        AoEventReporter.builder("stay_page")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .withParam("stay_time", stayTime)
            .withParam("stay_comment_time", stayCommentTime)
            .withParam("group_source", groupSource)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 退出页面停留
    fun reportStayPageLink(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String,
        logPb: String,
        isFollowing: Boolean,
        stayTimeAll: Long,
        linkCnt: Int,
        groupIdFIrst: String,
        isFirst: Boolean,
        autoLinkCnt: Int,
        globalParams: EventParamsProvider?
    ) {
        // Adds stay_time_all, link_cnt, auto_link_cnt and group_id_first; the last comes from the
        // groupIdFIrst argument. group_id and group_id_first can differ, since both are taken from
        // the caller. globalParams must be passed explicitly.
        AoEventReporter.builder("stay_page_link")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("stay_time_all", stayTimeAll)
            .withParam("link_cnt", linkCnt)
            .withParam("group_id_first", groupIdFIrst)
            .withParam("is_first", if (isFirst) 1 else 0)
            .withParam("auto_link_cnt", autoLinkCnt)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * The event name is the caller's productName, so one method serves several event names.
     * Compared with reportEcomProduct, it adds click_area and makes sourcePage a required, though
     * nullable, argument. followStatus and commodityType are sent as plain ints, and there is no
     * is_following key.
     */
    fun reportEcomProductExtended(
        productName: String,
        eventOriginFeature: String,
        requestId: String,
        authorId: String,
        groupId: String,
        followStatus: Int,
        productId: String,
        logExtra: String,
        cid: String,
        commodityId: String,
        commodityType: Int,
        ecomGroupType: String,
        enterFrom: String?,
        ecomEntranceForm: String,
        sourcePage: String?,
        clickArea: String?,
        pageName: String?,
        newSourceType: String?,
        isFirst: Boolean,
        globalParams: EventParamsProvider?
    ) {
        // The key EVENT_ORIGIN_FEATURE is upper case, unlike the other keys. enterFrom,
        // sourcePage, pageName, newSourceType and clickArea may be null and are passed through
        // unchanged.
        AoEventReporter.builder(productName)
            .withParam("EVENT_ORIGIN_FEATURE", eventOriginFeature)
            .withParam("author_id", authorId)
            .withParam("request_id", requestId)
            .withParam("follow_status", followStatus)
            .withParam("product_id", productId)
            .withParam("log_extra", logExtra)
            .withParam("cid", cid)
            .withParam("commodity_id", commodityId)
            .withParam("commodity_type", commodityType)
            .withParam("ecom_group_type", ecomGroupType)
            .withParam("enter_from", enterFrom)
            .withParam("ecom_entrance_form", ecomEntranceForm)
            .withParam("source_page", sourcePage)
            .withParam("page_name", pageName)
            .withParam("new_source_type", newSourceType)
            .withParam("click_area", clickArea)
            .withParam("group_id", groupId)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * sourcePage defaults to null, but isFirst and globalParams after it have no defaults. In
     * Kotlin, leaving sourcePage out therefore requires passing the later arguments by name.
     */
    fun reportEcomProduct(
        productName: String,
        eventOriginFeature: String,
        requestId: String,
        authorId: String,
        groupId: String,
        followStatus: Int,
        productId: String,
        logExtra: String,
        cid: String,
        commodityId: String,
        commodityType: Int,
        ecomGroupType: String,
        enterFrom: String?,
        ecomEntranceForm: String,
        pageName: String?,
        newSourceType: String?,
        sourcePage: String? = null,
        isFirst: Boolean,
        globalParams: EventParamsProvider?
    ) {
        // Uses the same keys as reportEcomProductExtended except click_area. The event name again
        // comes from productName.
        AoEventReporter.builder(productName)
            .withParam("enter_from", enterFrom)
            .withParam("EVENT_ORIGIN_FEATURE", eventOriginFeature)
            .withParam("author_id", authorId)
            .withParam("request_id", requestId)
            .withParam("follow_status", followStatus)
            .withParam("product_id", productId)
            .withParam("log_extra", logExtra)
            .withParam("cid", cid)
            .withParam("commodity_id", commodityId)
            .withParam("commodity_type", commodityType)
            .withParam("ecom_group_type", ecomGroupType)
            .withParam("ecom_entrance_form", ecomEntranceForm)
            .withParam("page_name", pageName)
            .withParam("source_page", sourcePage)
            .withParam("new_source_type", newSourceType)
            .withParam("group_id", groupId)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * Sends no is_first, log_pd or is_following. Only the identifiers plus trigger_source and
     * push_type are sent, all as given strings.
     */
    fun reportAuthPushShow(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        triggerSource: String, pushType: String,
        globalParams: EventParamsProvider? = null
    ) {
        AoEventReporter.builder("aweme_auth_push_show")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("trigger_source", triggerSource)
            .withParam("push_type", pushType)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * Uses the same keys as the show event plus click_position, under aweme_auth_push_click.
     */
    fun reportAuthPushClick(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        triggerSource: String, clickPosition: String, pushType: String,
        globalParams: EventParamsProvider? = null
    ) {
        AoEventReporter.builder("aweme_auth_push_click")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("trigger_source", triggerSource)
            .withParam("click_position", clickPosition)
            .withParam("push_type", pushType)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * isCancel is already a String and is sent unchanged under if_cancel. It is not turned into 1
     * or 0 the way Boolean flags are elsewhere, and result is likewise passed as given.
     */
    fun reportAuthResultBack(
        enterFrom: String, authorId: String, groupId: String, imprId: String,
        triggerSource: String, result: String, pushType: String, isCancel: String,
        globalParams: EventParamsProvider? = null
    ) {
        AoEventReporter.builder("aweme_auth_result_back")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("trigger_source", triggerSource)
            .withParam("result", result)
            .withParam("push_type", pushType)
            .withParam("if_cancel", isCancel)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * Keys here are camelCase. hitCache is encoded as 1 or 0, fetchDuration is sent under
     * enterAidFetchDuration, and missReasonType is sent as the int given.
     */
    fun reportPreloadDataConsume(
        enterAid: String,
        hitCache: Boolean,
        fetchDuration: Long,
        missReasonType: Int,
        globalParams: EventParamsProvider?
    ) {
        AoEventReporter.builder("ao_preload_data_consume")
            .withParam("enterAid", enterAid)
            .withParam("hitCache", if (hitCache) 1 else 0)
            .withParam("enterAidFetchDuration", fetchDuration)
            .withParam("missReasonType", missReasonType)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * Counts and aid lists are sent exactly as given, and nothing checks that successCount plus
     * failCount equals totalCount. Key styles are mixed: log_id and error_code are snake_case, the
     * rest camelCase.
     */
    fun reportPreloadDataInterfaceResult(
        totalCount: Int,
        duration: Long,
        logId: String,
        errorCode: Int,
        successCount: Int,
        successAids: String,
        failCount: Int,
        failAids: String,
        globalParams: EventParamsProvider?
    ) {
        AoEventReporter.builder("ao_preload_data_interface_result")
            .withParam("totalCount", totalCount)
            .withParam("duration", duration)
            .withParam("log_id", logId)
            .withParam("error_code", errorCode)
            .withParam("successCount", successCount)
            .withParam("successAids", successAids)
            .withParam("failCount", failCount)
            .withParam("failAids", failAids)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * The count argument is sent under cacheCount, and useCache is encoded as 1 or 0.
     */
    fun reportFirstFeedListConsume(
        useCache: Boolean,
        count: Int,
        cacheAids: String,
        globalParams: EventParamsProvider?
    ) {
        AoEventReporter.builder("ao_first_feed_list_consume")
            .withParam("useCache", if (useCache) 1 else 0)
            .withParam("cacheCount", count)
            .withParam("cacheAids", cacheAids)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * Sends both enterAid and enterLiveRoomId as given; either may describe the first item.
     * duration and count are passed unchanged.
     */
    fun reportRecommendFeedFirstBrushResult(
        useCache: Boolean,
        enterAid: String,
        enterLiveRoomId: String,
        duration: Long,
        count: Int,
        globalParams: EventParamsProvider?
    ) {
        AoEventReporter.builder("ao_recommend_feed_first_brush_result")
            .withParam("useCache", if (useCache) 1 else 0)
            .withParam("enterAid", enterAid)
            .withParam("enterLiveRoomId", enterLiveRoomId)
            .withParam("duration", duration)
            .withParam("count", count)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * The error code goes under the camelCase key errorCode, unlike error_code in
     * reportPreloadDataInterfaceResult.
     */
    fun reportFeedManualLoadingResult(
        duration: Long,
        errorCode: Int,
        scene: String,
        loadingType: String,
        globalParams: EventParamsProvider?
    ) {
        AoEventReporter.builder("ao_feed_manual_loading_result")
            .withParam("duration", duration)
            .withParam("errorCode", errorCode)
            .withParam("scene", scene)
            .withParam("loadingType", loadingType)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * The builder is kept in a variable because two keys depend on runtime checks before the
     * remaining keys are added.
     */
    fun reportLiveWindowDuration(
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
        globalParams: EventParamsProvider?
    ) {
        val builder = AoEventReporter.builder("livesdk_live_window_duration")
            .withParam("enter_from_merge", enterFromMerge)
            .withParam("enter_method", enterMethod)
            .withParam("action_type", actionType)
            .withParam("anchor_id", anchorId)
            .withParam("room_id", roomId)
            .withParam("request_id", requestId)
        // anchor_aid is sent only for a non-empty value other than "0". For example, "" and "0"
        // are left out, while "123" is added.
        if (anchorAid.isNotEmpty() && anchorAid != "0") {
            builder.withParam("anchor_aid", anchorAid)
        }
        // Applies the same rule to xg_uid: empty or "0" means the key is omitted.
        if (xgUid.isNotEmpty() && xgUid != "0") {
            builder.withParam("xg_uid", xgUid)
        }
        // The results of withParam are not reassigned to builder here. These keys therefore reach
        // the event only through builder itself, which this code depends on.
        builder.withParam("video_source", videoSource)
            .withParam("duration", duration)
        // video_source and duration are always sent, whatever the two checks above decided.
        builder.buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * Follows the same shape as the window-duration event, but adds from_room_id and sends no
     * duration.
     */
    fun reportLiveShow(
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
        globalParams: EventParamsProvider?
    ) {
        val builder = AoEventReporter.builder("livesdk_live_show")
            .withParam("enter_from_merge", enterFromMerge)
            .withParam("enter_method", enterMethod)
            .withParam("action_type", actionType)
            .withParam("anchor_id", anchorId)
            .withParam("room_id", roomId)
            .withParam("from_room_id", fromRoomId)
            .withParam("request_id", requestId)
        // anchor_aid is omitted for "" or "0".
        if (anchorAid.isNotEmpty() && anchorAid != "0") {
            builder.withParam("anchor_aid", anchorAid)
        }
        // xg_uid is omitted for "" or "0".
        if (xgUid.isNotEmpty() && xgUid != "0") {
            builder.withParam("xg_uid", xgUid)
        }
        // As in the other live events, the return value of withParam is not reassigned.
        builder.withParam("video_source", videoSource)
        // The two conditional keys above may be absent from this event.
        builder.buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * Builds the same keys and conditions as reportLiveShow under the event livesdk_rec_live_play.
     */
    fun reportLiveRecPlay(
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
        globalParams: EventParamsProvider?
    ) {
        val builder = AoEventReporter.builder("livesdk_rec_live_play")
            .withParam("enter_from_merge", enterFromMerge)
            .withParam("enter_method", enterMethod)
            .withParam("action_type", actionType)
            .withParam("anchor_id", anchorId)
            .withParam("room_id", roomId)
            .withParam("from_room_id", fromRoomId)
            .withParam("request_id", requestId)
        // anchor_aid is omitted for "" or "0".
        if (anchorAid.isNotEmpty() && anchorAid != "0") {
            builder.withParam("anchor_aid", anchorAid)
        }
        // xg_uid is omitted for "" or "0".
        if (xgUid.isNotEmpty() && xgUid != "0") {
            builder.withParam("xg_uid", xgUid)
        }
        // The return value of withParam is not reassigned.
        builder.withParam("video_source", videoSource)
        // Either conditional key may be absent.
        builder.buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 上滑切换到下一个 aweme 上报
    fun reportHomepageHotSlideUp(
        enterFrom: String, authorId: String,
        fromGroupId: String, toGroupId: String, imprId: String, isFirst: Boolean,
        globalParams: EventParamsProvider?
    ) {
        // Both from_group_id and to_group_id are sent, and there is no plain group_id key.
        AoEventReporter.builder("homepage_hot_slide_up")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("from_group_id", fromGroupId)
            .withParam("to_group_id", toGroupId)
            .withParam("impr_id", imprId)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 下滑切换到上一个 aweme 上报
    fun reportHomepageHotSlideDown(
        enterFrom: String, authorId: String,
        fromGroupId: String, toGroupId: String, imprId: String, isFirst: Boolean,
        globalParams: EventParamsProvider?
    ) {
        // Mirrors the slide-up event, but under homepage_hot_slide_down.
        AoEventReporter.builder("homepage_hot_slide_down")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("from_group_id", fromGroupId)
            .withParam("to_group_id", toGroupId)
            .withParam("impr_id", imprId)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // 开始请求 feed 接口
    fun reportStartFetchFeedInterface(
        enterFrom: String,
        count: Int,
        supportLive: Boolean,
        globalParams: EventParamsProvider?
    ) {
        // count is the int given, and supportLive becomes support_live = 1 or 0. globalParams has
        // no default.
        AoEventReporter.builder("start_fetch_feed_interface")
            .withParam("enter_from", enterFrom)
            .withParam("count", count)
            .withParam("support_live", if (supportLive) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * 自定义事件上报
     */
    fun reportCustomEvent(
        eventName: String,
        enterFrom: String,
        enterMethod: String,
        authorId: String,
        groupId: String,
        toUserId: String,
        globalParams: EventParamsProvider?
    ) {
        // The event name comes from the caller. No boolean keys are sent, only the five strings.
        AoEventReporter.builder(eventName)
            .withParam("enter_from", enterFrom)
            .withParam("enter_method", enterMethod)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("to_user_id", toUserId)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * Takes no globalParams, and buildWithTwoExtras receives only commonParams and then
     * extraParams.
     */
    fun reportFavouriteVideo(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String
    ) {
        AoEventReporter.builder("favourite_video")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .buildWithTwoExtras(commonParams, extraParams)
            .report()
    }

    /**
     * Uses the same four keys and providers as reportFavouriteVideo, under cancel_favourite_video.
     */
    fun reportCancelFavouriteVideo(
        enterFrom: String,
        authorId: String,
        groupId: String,
        imprId: String
    ) {
        AoEventReporter.builder("cancel_favourite_video")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .buildWithTwoExtras(commonParams, extraParams)
            .report()
    }

    /**
     * Adds launch_from and sends no impr_id. Only the common and extra providers are passed.
     */
    fun reportAosdkCallback(
        enterFrom: String,
        launchFrom: String,
        authorId: String,
        groupId: String,
    ) {
        AoEventReporter.builder("aosdk_callback")
            .withParam("enter_from", enterFrom)
            .withParam("launch_from", launchFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .buildWithTwoExtras(commonParams, extraParams)
            .report()
    }

    /**
     * Adds enter_method and slide_direction as given strings. The three flags follow the usual
     * rules, for example isFirst = true gives is_first = 1.
     */
    fun reportMultiPhotoSlide(
        enterFrom: String,
        authorId: String,
        groupId: String,
        enterMethod: String,
        slideDirection: String,
        imprId: String,
        logPb: String,
        isFollowing: Boolean,
        isFirst: Boolean,
        globalParams: EventParamsProvider? = null
    ) {
        AoEventReporter.builder("multi_photo_slide")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("enter_method", enterMethod)
            .withParam("slide_direction", slideDirection)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("is_following", if (isFollowing) 1 else 0)
            .withParam("is_first", if (isFirst) 1 else 0)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    /**
     * The event name comes from the caller, and the method sends no author_id.
     */
    fun reportSwitchEvent(
        eventName: String,
        groupId: String,
        imprId: String,
        logPb: String,
        switchPosition: String,
        switchOn: Boolean,
        isFirst: Boolean,
        enterFrom: String,
        globalParams: EventParamsProvider? = null
    ) {
        // switchOn becomes the string "on" or "off", not 1 or 0. For example, switchOn = false
        // gives switch_type = "off", while is_first is still encoded as an int.
        AoEventReporter.builder(eventName)
            .withParam("group_id", groupId)
            .withParam("impr_id", imprId)
            .withParam("log_pd", logPb)
            .withParam("switch_position", switchPosition)
            .withParam("switch_type", if (switchOn) "on" else "off")
            .withParam("is_first", if (isFirst) 1 else 0)
            .withParam("enter_from", enterFrom)
            .buildWithThreeExtras(globalParams, commonParams, extraParams)
            .report()
    }

    // ===================== 位面（合集）相关事件上报 =====================
    fun reportCompilationBarClick(
        enterFrom: String, authorId: String, groupId: String, compilationId: String
    ) {
        // Uses the compilation_id key, which the compilation events share. Like the other
        // compilation events, it passes only commonParams and extraParams.
        AoEventReporter.builder("compilation_bar_click")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("compilation_id", compilationId)
            .buildWithTwoExtras(commonParams, extraParams)
            .report()
    }

    fun reportCompilationSelectVideoClick(
        enterFrom: String, authorId: String, groupId: String, compilationId: String
    ) {
        // Uses the same four keys as compilation_bar_click under compilation_select_video_click.
        AoEventReporter.builder("compilation_select_video_click")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("compilation_id", compilationId)
            .buildWithTwoExtras(commonParams, extraParams)
            .report()
    }

    fun reportFavouriteCompilation(
        enterFrom: String, authorId: String, groupId: String, compilationId: String
    ) {
        // Uses the same four keys under favourite_compilation.
        AoEventReporter.builder("favourite_compilation")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("compilation_id", compilationId)
            .buildWithTwoExtras(commonParams, extraParams)
            .report()
    }

    fun reportCancelFavouriteCompilation(
        enterFrom: String, authorId: String, groupId: String, compilationId: String
    ) {
        // Uses the same four keys under cancel_favourite_compilation, again without a global
        // provider.
        AoEventReporter.builder("cancel_favourite_compilation")
            .withParam("enter_from", enterFrom)
            .withParam("author_id", authorId)
            .withParam("group_id", groupId)
            .withParam("compilation_id", compilationId)
            .buildWithTwoExtras(commonParams, extraParams)
            .report()
    }
}

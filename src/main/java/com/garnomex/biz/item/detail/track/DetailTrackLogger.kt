/*
 * Builds the detail page's analytics events and sends them through EventLogger with a
 * caller-supplied ITrackHandler. logGoDetail emits go_detail only for items whose status is
 * STATUS_OK or CODE_4010. logStayTime emits stay_time with item, set, tag and video details plus
 * an optional clamped reading percent. Both take the event_id of the first post tag whose event_id
 * is non-empty.
 */
package com.garnomex.biz.item.detail.track

import android.text.TextUtils
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.action.GodetailObject
import com.calvito.bcywebview.base.applog.logobject.stay.StayTimeObject
import com.garnomex.biz.item.detail.data.ItemStatusCodes
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.model.VideoInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler

/**
 * 详情页事件上报
 */
public object DetailTrackLogger {
    /**
     * go_detail
     */
    @JvmStatic
    fun logGoDetail(
        handler: ITrackHandler,
        complex: Complex,
        ruleId: String,
        recommendType: String,
        actionSource: String
    ) {
        val type = complex.status
        // Any other status, such as CODE_4000, sends nothing.
        if (type == ItemStatusCodes.STATUS_OK || type == ItemStatusCodes.CODE_4010) {
            val goDetailObject = GodetailObject()
            for (tagDetail in complex.post_tags) {
                if (!TextUtils.isEmpty(tagDetail.event_id)) {
                    goDetailObject.event_id = tagDetail.event_id
                    break
                }
            }
            // rule_id stays unset when ruleId is empty.
            if (!TextUtils.isEmpty(ruleId)) {
                goDetailObject.rule_id = ruleId
            }
            goDetailObject.action_source = actionSource
            goDetailObject.recommend_type = recommendType
            EventLogger.log(handler, Event.create("go_detail").addParams(AppLogger.convertToJson(goDetailObject)))
        }
    }

    /**
     * 停留信息统计
     */
    @JvmStatic
    fun logStayTime(
        handler: ITrackHandler,
        duration: Long?,
        complex: Complex,
        ruleId: String = "",
        commentId: String,
        progress: Float = -1.0f
    ) {
        val type = complex.type
        val stayTimeObject =
            StayTimeObject("detail", null, type, complex.item_id, complex.uid, duration!!)
        if (complex.set_data != null) {
            stayTimeObject.set_id = complex.set_data.item_set_id
        }
        if (!TextUtils.isEmpty(ruleId)) {
            stayTimeObject.rule_id = ruleId
        }
        complex.post_tags?.also {
            for (tagDetail: TagDetail in it) {
                if (!TextUtils.isEmpty(tagDetail.event_id)) {
                    stayTimeObject.event_id = tagDetail.event_id
                    break
                }
            }
        }
        stayTimeObject.group_ask_id = complex.gid
        stayTimeObject.comment_id = commentId
        // Danmaku visibility is recorded only for type "video", and it is read from
        // complex.video_info.
        if ("video" == type) {
            val videoInfo: VideoInfo = complex.video_info
            stayTimeObject.setShow_danmaku(videoInfo.isDanmakuShow())
        }
        val event = Event.create("stay_time").addLogObj(stayTimeObject)
        // The default progress of -1, or 0, omits percent. Other values are clamped to 0..1, so
        // 1.3 sends 1.0 and 0.45 sends 0.45 as a Double.
        if (progress > 0) {
            event.addParams("percent", progress.coerceAtMost(1f).coerceAtLeast(0f).toDouble())
        }
        EventLogger.log(handler, event)
    }
}

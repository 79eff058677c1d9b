/*
 * Reports detail-screen performance and request outcomes through b_2.a, keyed by the event-name
 * constants declared here. Load durations go into JSON objects; each put catches JSONException and
 * ignores it. reportBcyDetailLoad turns a DetailLoadTimeData set of timestamps into durations and
 * also logs them as an event through EventLogger.
 */
package com.garnomex.biz.item.detail.utils

import com.garnomex.biz.item.detail.timing.DetailLoadTimeData
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.bytedance.apm.b_2

import org.json.JSONException
import org.json.JSONObject

/**
 * Event names passed as the first argument to b_2.a. reportItemDetailLoad and
 * reportItemDetailLoadWithCode add a type suffix to ITEM_DETAIL_LOAD.
 */
const val ITEM_DETAIL_LOAD = "item_detail_load"
const val GET_COMMENT_LIST = "get_comment_list"
const val GET_REPLY_DETAIL = "get_reply_detail"
const val GET_RECOMMEND_ITEM = "get_recommend_item"
const val GET_RECOMMEND_ITEM_FEED = "get_recommend_item_feed"
const val ITEM_LIKE = "item_like"
const val REPORT = "report"
const val BCY_DETAIL_LOAD = "bcy_detail_load"
const val ERROR_CODE_1 = -60001
const val ERROR_CODE_2 = -60002
const val ERROR_CODE_3 = -60003
const val ERROR_CODE_4 = -60004
const val ERROR_CODE_5 = -60005
const val ERROR_CODE_6 = -60006


object ItemDetailTracker {

@JvmStatic @JvmOverloads
fun reportItemDetailLoad(type: String?, duration :Long = 0) {
    // Durations above Constant.MILLISECOND_5_MINUTES are dropped without reporting.
    if (duration > Constant.MILLISECOND_5_MINUTES) {
        return
    }
    val timming = JSONObject()
    try {
        timming.put("load_time", duration)
    } catch (e: JSONException) {
    }
    // The event name combines the prefix with the type, so "note" gives "item_detail_load_note".
    // The status argument is fixed at 1.
    b_2.a("${ITEM_DETAIL_LOAD}_$type", 1, JSONObject(), timming, null)
}

@JvmStatic @JvmOverloads
fun reportItemDetailLoadWithCode(type :String?,statusCode:Int, duration :Long = 0) {
    if (duration > Constant.MILLISECOND_5_MINUTES) {
        return
    }
    val timming = JSONObject()
    try {
        timming.put("load_time", duration)
    } catch (e: JSONException) {
    }
    // Same as reportItemDetailLoad, but the caller supplies the status code.
    b_2.a("${ITEM_DETAIL_LOAD}_$type", statusCode, JSONObject(), timming, null)
}

@JvmStatic @JvmOverloads
fun reportCommentList(statusCode: Int){
    b_2.a(GET_COMMENT_LIST, statusCode,
            null, null, null)
}

@JvmStatic @JvmOverloads
fun reportRecommendItem(statusCode: Int){
    b_2.a(GET_RECOMMEND_ITEM, statusCode,
            null, null, null)
}

@JvmStatic @JvmOverloads
fun reportRecommendItemFeed(statusCode: Int){
    b_2.a(GET_RECOMMEND_ITEM_FEED, statusCode,
            null, null, null)
}

@JvmStatic @JvmOverloads
fun reportItemLike(statusCode: Int){
    b_2.a(ITEM_LIKE, statusCode,
            null, null, null)
}

@JvmStatic @JvmOverloads
fun reportReplyDetail(statusCode: Int,type: Int?){
    val extraJson = JSONObject()
    try {
        // A null type is passed to put as it is.
        extraJson.put("type",type)
    } catch (e: JSONException) {
    }
    b_2.a(GET_REPLY_DETAIL, statusCode,
            extraJson, null, null)
}

@JvmStatic @JvmOverloads
fun reportFeedback(statusCode: Int, type: Int) {
    val extraJson = JSONObject()
    try {
        extraJson.put("type", type)
    } catch (e: JSONException) {
    }
    b_2.a(REPORT, statusCode,
            extraJson, null, null)
}

@JvmStatic @JvmOverloads
fun reportBcyDetailLoad(loadTimeData: DetailLoadTimeData, source:String?, itemId:String?, preloaded: Boolean = false) {
    // A zero enterTime means no entry timestamp was recorded, so nothing is reported.
    if (loadTimeData.enterTime == 0L) return
    // params
    val params = JSONObject().apply {
        try {
            put("item_type", source)
            // Boolean flags are stored as 1 or 0.
            put("preloaded", if (loadTimeData.preLoaded) 1 else 0)
            put("imagePreloaded", if (loadTimeData.imagePreLoaded) 1 else 0)
        } catch (ignore: JSONException) {
        }
    }

    // timing
    val timing = JSONObject().apply {
        try {
            put("detail_create_duration", loadTimeData.layoutCreatedTime)

            // The preload durations are added only when preloaded is true. The complete-load
            // durations below are always added.
            if (preloaded) {
                //预下载
                put("detail_preload_render_data_prepare_duration", loadTimeData.preDataPreparedTime - loadTimeData.preDataStartLoadTime)
                put("detail_preload_content_render_duration", loadTimeData.preDataRenderedTime - loadTimeData.preDataPreparedTime)
                put("detail_preload_first_frame_load_duration", loadTimeData.preFirstImageLoadedTime - loadTimeData.enterTime)
            }

            //非预下载
            put("detail_complete_data_request_duration", loadTimeData.dataLoadedTime-loadTimeData.dataStartLoadTime)
            put("detail_complete_render_data_duration", loadTimeData.dataPreparedTime-loadTimeData.dataLoadedTime)
            put("detail_complete_data_render_duration", loadTimeData.dataRenderedTime-loadTimeData.dataPreparedTime)
            put("detail_complete_data_first_frame_duration", loadTimeData.dataFirstFrameLoadedTime-loadTimeData.enterTime)
            // The extra timing depends on source: "note" adds the image time, "article" the HTML
            // render time, and "video" the start-play time.
            if (source == "note"){
                put("detail_complete_data_image_render_duration", loadTimeData.firstScreenImageLoadTime)
            }
            if (source == "article") {
                put("detail_article_html_render_duration", loadTimeData.articleHtmlRenderTime)
            }
            if (source == "video") {
                put("detail_video_play_duration", loadTimeData.videoStartPlayTime)
            }
        } catch (ignore: JSONException) {
        }
    }

    // category
    val category = JSONObject().apply {
        try {
            put("item_id", itemId)
        } catch (ignore: JSONException) {
        }
    }

    b_2.a(BCY_DETAIL_LOAD, 1, params, timing, category)
    // The same three objects are merged into one event's parameters for EventLogger.
    EventLogger.log(Event.create(BCY_DETAIL_LOAD).addParams(params).addParams(timing).addParams(category))
}
}

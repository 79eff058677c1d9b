/*
 * Builds the feed query, fetches and parses it into FeedData, and reports every outcome as an
 * analytics event. fetchFeed turns each non-null argument into a query parameter, fetches the
 * body, and parses it with Gson. Any exception, including a null body, is captured rather than
 * thrown. reportFeedResult then sorts the outcome into failure reasons or success, and
 * sendResultEvent emits the event and, for failures, an error report.
 */
package com.bytedance.awemeopen.domain.feed.model

import android.content.Context
import android.text.TextUtils
import com.bytedance.awemeopen.bizmodels.feed.FeedData
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.base.repo.UrlBuilder
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.event.AoEventReporter
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import com.bytedance.awemeopen.infra.base.npth.ErrorPriority
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import com.bytedance.awemeopen.infra.util.ActivityUtil

/**
 * do not contain any cache logic
 */
object FeedRepository {

    val baseUrl = "https://open.douyin.com"
    val feedUrl = baseUrl + "/aweme/open/export_sdk/feed"

    /**
     * Log tag used when a failed response is logged.
     */
    val tag = "FeedRepository"

    /**
     * noThreadContext, network interactive
     */
    fun fetchFeed(context: Context,
                  awemeId: String? = null,
                  awemeIds: List<String>? = null,
                  liveRoomId: String?,
                  liveRoomIds: List<String>?,
                  includeLive: Boolean,
                  type: Int?,
                  pullType: Int?,
                  count: Int?,
                  minCursor: Int?,
                  maxCursor: Int?,
                  volume: Double?,
                  location: LocationParams?,
                  poi: PoiParams?): ApiResult<FeedData> {

        // Declared outside the try so the report step after it can see whatever was reached before
        // a failure.
        var exception: Exception? = null
        var feedData: FeedData? = null
        var response: String? = null

        try {
            // LinkedHashMap keeps parameters in insertion order when the URL is built.
            val param = LinkedHashMap<String, Any>()

            // set params, if param is null, not set
            val deviceId = AppEnv.getHostDeviceId()
            // A null or empty device id is left out of the query.
            if (!TextUtils.isEmpty(deviceId)) {
                param["device_id"] = deviceId
            }
            if (awemeId != null) {
                param["aweme_id"] = awemeId
            }
            if (awemeIds != null) {
                // Joins ids with commas and no trailing comma, e.g. ["a","b","c"] gives "a,b,c";
                // an empty list still sets the key to "".
                var awemeIdStr = ""
                awemeIds.forEachIndexed { index, value ->
                    awemeIdStr += value
                    if(index != awemeIds.size - 1){
                        awemeIdStr += ","
                    }
                }
                param["aweme_ids"] = awemeIdStr
            }
            if (liveRoomId != null) {
                param["live_room_id"] = liveRoomId
            }
            if (liveRoomIds != null) {
                var liveRoomIdStr = ""
                liveRoomIds.forEachIndexed { index, value ->
                    liveRoomIdStr += value
                    if(index != liveRoomIds.size - 1){
                        liveRoomIdStr += ","
                    }
                }
                param["live_room_ids"] = liveRoomIdStr
            }
            // The server flag is the inverse of includeLive, so includeLive = true sends
            // filter_live_cell = false.
            param["filter_live_cell"] = !includeLive
            if (type != null) {
                param["type"] = type
            }
            if (pullType != null) {
                param["pull_type"] = pullType
            }
            if (count != null) {
                param["count"] = count
            }
            if (minCursor != null) {
                param["min_cursor"] = minCursor
            }
            if (maxCursor != null) {
                param["max_cursor"] = maxCursor
            }
            if (volume != null) {
                param["volume"] = volume
            }
            if (location != null) {
                param["ao_op_enhance_sort_strategy"] = "location"
                param["latitude"] = location.latitude
                param["longitude"] = location.longitude
            }
            // POI is written after location, so when both are given the POI strategy and
            // coordinates overwrite the location ones.
            if (poi != null) {
                param["ao_op_enhance_sort_strategy"] = "poi"
                param["latitude"] = poi.latitude
                param["longitude"] = poi.longitude
                param["ao_op_carpoi_list"] = poi.carPoiList
            }
            val requestUrl = UrlBuilder.buildWithParams(feedUrl, param)
            response = AoNetFacade.fetchBody(requestUrl)
            if (response != null) {
                feedData = GsonHolder.gson.fromJson(response, FeedData::class.java)
            } else {
                // A null body is turned into an exception so the caller and the report both see a
                // failure.
                exception = Exception("fetchFeed but got empty body result")
            }
        } catch (e: Exception) {
            // Also catches Gson parsing errors, leaving feedData null.
            exception = e
        }

        val imprId = feedData?.getImprIdWrapper()?.imprId
        // Reporting runs on every path, success or failure, before the result is returned.
        reportFeedResult(feedData, exception, pullType, imprId, response)
        return ApiResult(feedData, exception)
    }

    /**
     * report
     */
    private fun reportFeedResult(
        feedData: FeedData?,
        exception: Exception?,
        pullType: Int?,
        imprId: String?,
        response: String?
    ) {
        // Checks run in order, exception first, then null data, null list, and empty list, so each
        // failure gets exactly one reason. statusCode is only known once feedData exists.
        if (exception != null) {
            sendResultEvent(false, exception.message ?: "", exception, pullType, imprId, null, response)
        } else {
            if (feedData == null) {
                sendResultEvent(false, "feeditemlist null", null, pullType, imprId, null, response)
            } else {
                val awemeList = feedData.awemeList
                if (awemeList == null) {
                    sendResultEvent(false, "awemelist_null", null, pullType, imprId, feedData.statusCode, response)
                } else {
                    if (awemeList.size == 0) {
                        sendResultEvent(false, "awemelist_size_0", null, pullType, imprId, feedData.statusCode, response)
                    } else {
                        // success
                        sendResultEvent(true, "success", null, pullType, imprId, feedData.statusCode, response)
                    }
                }
            }
        }

    }

    /**
     * Every call emits an ao_feed_request_result event; failures also raise a p1 error report and
     * an error log.
     */
    private fun sendResultEvent(
        isSuccess: Boolean,
        reason: String,
        exception: Exception? = null,
        pullType: Int?,
        imprId: String? = "",
        statusCode: Int? = null,
        response: String?
    ) {
        var shortResp: String? = response
        // Keeps the first 200 characters, so a 350-character body is reported as 200, while the
        // error log below gets the full body.
        if (shortResp != null && shortResp.length > 200) {
            shortResp = shortResp.substring(0, 200)
        }

        if (!isSuccess) {
            // A blank Exception is passed when the failure has no exception of its own, e.g. an
            // empty aweme list.
            ExceptionReporter.reportError(ErrorPriority.p1,
                "ao_feed_request_result",
                "exception",
                "imprId:${imprId},short_raw_response:${shortResp}",
                exception ?: Exception())
            AppLogger.logError(tag, "raw feed response:${response}")
        }

        AoEventReporter.builder("ao_feed_request_result")
            .withParam("status_code", statusCode)
            .withParam("pull_type", pullType)
            .withParam("impr_id", imprId)
            .withParam("is_success", if (isSuccess) { "1" } else { "0" })
            .withParam("reason", reason)
            .withParam("error_exception", if (exception != null) { exception.stackTraceToString() } else { null })
            .withParam("response_str", shortResp)
            .build()
            .report()
    }

}

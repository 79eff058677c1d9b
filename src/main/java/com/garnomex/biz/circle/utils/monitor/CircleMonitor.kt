/*
 * Reports circle-related status, count and timing events to monitoring. Each method first writes a
 * debug log when Logger.debug() is on. It then builds a JSONObject and sends it either through
 * MonitorUtils.monitorStatusAndDuration or through b_2.a. Some methods combine the status with a
 * flag via MonitorBase.getStatusWithFlag before reporting it. Any Throwable is printed and
 * swallowed, so monitoring never throws into the caller.
 */
package com.garnomex.biz.circle.utils.monitor

import com.garnomex.lib.base.monitor.MonitorBase
import com.garnomex.lib.net.BcyNetMonitor
import com.bytedance.apm.b_2
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object CircleMonitor {
    /**
     * Tag used for every debug log line in this object.
     */
    private const val TAG = "CircleMonitor"

    /* 监控用埋点类型标记 */
    const val MONITOR_TYPE_FIRST = 1
    const val MONITOR_TYPE_SECOND = 2
    const val MONITOR_TYPE_THIRD = 3

    // 圈子状态
    @JvmStatic
    fun monitorCircleStatus(
        type: String,
        status: Int,
        message: String = "",
        @MonitorBase.StatusFlag statusFlag: Int = 0
    ) {
        // The flagged value goes into the JSON, while the raw status is passed separately as the
        // status argument.
        val newStatus = MonitorBase.getStatusWithFlag(status, statusFlag)
        if (Logger.debug()) {
            Logger.d(TAG, "circleStatus $newStatus $message")
        }
        // Any failure while building or sending is caught here and only printed.
        try {
            val jsonObject = JSONObject().put("status", newStatus).put("message", message)
                .put("type", type)
            // The event name is fixed, the JSON is passed as the third argument, and the last
            // argument is null.
            MonitorUtils.monitorStatusAndDuration(
                "bcy_circle_status",
                status, jsonObject, null
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 关注状态
    @JvmStatic
    fun monitorFollowCircle(
        type: String,
        status: Int,
        message: String = "",
        @MonitorBase.StatusFlag statusFlag: Int = 0
    ) {
        // Works the same way as monitorCircleStatus, but reports under its own event name.
        val newStatus = MonitorBase.getStatusWithFlag(status, statusFlag)
        if (Logger.debug()) {
            Logger.d(TAG, "followCircle $newStatus $message")
        }
        try {
            val jsonObject = JSONObject().put("status", newStatus).put("message", message)
                .put("type", type)
            MonitorUtils.monitorStatusAndDuration(
                "bcy_circle_follow",
                status, jsonObject, null
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 圈子首页加载结果
    @JvmStatic
    fun monitorHomeLoadComplete(status: Int) {
        // Uses a fixed flag rather than one supplied by the caller.
        val newStatus =
            MonitorBase.getStatusWithFlag(status, 200000000)
        if (Logger.debug()) {
            Logger.d(TAG, "circleHomeLoadComplete $newStatus")
        }
        try {
            val jsonObject = JSONObject().put("status", newStatus)
            // The status JSON goes in the first data position, and the other two are null.
            b_2.a("circle_home_load_complete", jsonObject, null, null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 圈子T标加载结果
    @JvmStatic
    fun monitorTabLoad(status: Int, tab: String) {
        // A flag of 0, the same as the default in the other status methods.
        val newStatus =
            MonitorBase.getStatusWithFlag(status, 0)
        if (Logger.debug()) {
            Logger.d(TAG, "circleTabLoad $newStatus")
        }
        try {
            // The key embeds the tab, so tab "hot" gives "tab_hot_status".
            val jsonObject = JSONObject().put("tab_${tab}_status", newStatus)
            b_2.a("circle_tab_load", jsonObject, null, null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 圈子T标加载耗时
    @JvmStatic
    fun monitorTabLoadTime(tab: String, duration: Long) {
        // Durations that isValidDuration rejects are dropped without any log or report.
        if (!BcyNetMonitor.isValidDuration(duration)) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "circleTabLoadTime $duration")
        }
        try {
            // The duration goes in the second data position, unlike status events, which use the
            // first.
            b_2.a(
                "circle_tab_load_time",
                null, JSONObject().put("tab_${tab}_time", duration), null
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 圈子动态过滤结果
    @JvmStatic
    fun monitorFeedLocalFilterResultCount(tab: String, count: Int) {
        if (Logger.debug()) {
            Logger.d(TAG, "circleFeedLocalFilterResultCount $count")
        }
        try {
            // The count is part of the key and the tab is the value. For tab "hot" and count 3,
            // the pair is "tab_hot_result_count_3" → "hot".
            b_2.a(
                "circle_feed_local_filter_result_count",
                null, JSONObject().put("tab_${tab}_result_count_$count", tab), null
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 发现页加载结果
    @JvmStatic
    fun monitorDiscoverLoadResult(status: Int) {
        // The status is sent as-is, with no flag applied.
        val newStatus = status
        if (Logger.debug()) {
            Logger.d(TAG, "discoverLoadResult $status")
        }
        try {
            val jsonObject = JSONObject().put("status", newStatus)
            b_2.a("discover_load_result", jsonObject, null, null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 发现页加载耗时
    @JvmStatic
    fun monitorDiscoverLoadTime(duration: Long) {
        // Invalid durations are dropped before logging, as in monitorTabLoadTime.
        if (!BcyNetMonitor.isValidDuration(duration)) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "discoverLoadTime $duration")
        }
        try {
            b_2.a(
                "discover_load_time", null, JSONObject().put("discover_load_time", duration),
                null
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // T标关注
    @JvmStatic
    fun monitorFollowTagsResult(status: Int) {
        // Reports the raw status, with no flag applied.
        if (Logger.debug()) {
            Logger.d(TAG, "followTagsResult $status")
        }
        try {
            val jsonObject = JSONObject().put("status", status)
            b_2.a("follow_tags_result", jsonObject, null, null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 我的推荐圈子
    @JvmStatic
    fun monitorMyRecommendCircleResult(status: Int) {
        // Reports the raw status, with no flag applied.
        if (Logger.debug()) {
            Logger.d(TAG, "myRecommendCircleResult $status")
        }
        try {
            val jsonObject = JSONObject().put("status", status)
            b_2.a("my_recommend_circle_result", jsonObject, null, null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 最爱圈子
    @JvmStatic
    fun monitorFavorCircleResult(status: Int) {
        // Reports the raw status, with no flag applied.
        if (Logger.debug()) {
            Logger.d(TAG, "favorCircleResult $status")
        }
        try {
            val jsonObject = JSONObject().put("status", status)
            b_2.a("favor_circle_result", jsonObject, null, null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

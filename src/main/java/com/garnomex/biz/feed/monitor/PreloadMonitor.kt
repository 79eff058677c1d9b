/*
 * Sends one status event per preload attempt to the bcy_feed_preload service. The passed status is
 * used both as the event status and as load_more_status. When an original list is given, counts of
 * "item" feeds before and after filtering are added. Any Throwable is swallowed, so reporting
 * errors do not reach the caller.
 */
package com.garnomex.biz.feed.monitor

import com.garnomex.commonbiz.model.Feed
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import org.json.JSONObject

class PreloadMonitor {
    companion object {

        private const val PRELOAD_SERVICE_NAME = "bcy_feed_preload"
        const val STATUS_1 = 1
        const val STATUS_2 = 2
        const val STATUS_3 = 3
        const val STATUS_4 = 4
        const val STATUS_5 = 5
        const val STATUS_6 = 6
        const val STATUS_7 = 7

        @JvmStatic
        fun reportPreload(status: Int, oriList: List<Feed>? = null, list: List<Feed>? = null) {
            try {
                val category = JSONObject()
                category.put("load_more_status", status)
                // A null or empty original list leaves out all three count fields.
                if (oriList != null && oriList.isNotEmpty()) {
                    val oriListCount = oriList.count { it.tl_type == "item" }
                    // A null filtered list counts as zero shown.
                    val listCount = list?.count { it.tl_type == "item" } ?: 0
                    category.put("preload_server_count", oriListCount)
                    category.put("preload_showed_count", listCount)
                    // For example, 8 original items and 5 shown items give preload_filtered_count
                    // 3.
                    category.put("preload_filtered_count", oriListCount - listCount)
                }

                val extra = JSONObject()
                MonitorUtils.monitorStatusAndDuration(PRELOAD_SERVICE_NAME, status, category, extra)
                if (Logger.debug()) {
                    Logger.d("PreloadMonitor", "$PRELOAD_SERVICE_NAME $status $category $extra")
                }
            } catch (e: Throwable) {
            }
        }
    }
}

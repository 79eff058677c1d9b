/*
 * Reports how many feeds of tl_type "item" remained after local filtering, by comparing the server
 * list with the shown list. The report goes to a monitor service and is sent only when that
 * service's switch is on. Each count is written under a shared key and under a page-prefixed key,
 * so page "home" gives "home_showed_count".
 */
package com.garnomex.biz.feed.monitor

import com.garnomex.commonbiz.model.Feed
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import org.json.JSONObject

class FeedFilterMonitor {
    companion object {
        private const val TAG = "FeedFilterMonitor"
        private const val SERVICE_NAME = "bcy_feed_local_filter"

        // page is used as prefix of the per-page keys
        @JvmStatic
        fun reportFilter(page: String, list: List<Feed>?, list1: List<Feed>?) {
            // Nothing is reported when the server list is null.
            list ?: return
            try {
                val onOff =
                    MonitorUtils.getServiceNameSwitch(SERVICE_NAME)
                if (!onOff) return
                val serverCount = list.count { it.tl_type == "item" }
                // A null shown list counts as zero shown, so every server item then counts as
                // filtered.
                val showCount = list1?.count { it.tl_type == "item" } ?: 0
                // Status 1 means at least one item was shown. Status 0 means none was shown,
                // either because all were filtered or because none came.
                val status = if (showCount > 0) 1 else 0
                // For example, 10 server items and 7 shown items give filtered_count 3.
                val filterCount = serverCount - showCount
                val category = JSONObject()
                category.put("server_count", serverCount)
                category.put("showed_count", showCount)
                category.put("filtered_count", filterCount)
                category.put("${page}_status", status)
                category.put("${page}_server_count", serverCount)
                category.put("${page}_showed_count", showCount)
                category.put("${page}_filtered_count", filterCount)

                val extra = JSONObject()
                MonitorUtils.monitorStatusAndDuration(SERVICE_NAME, status, category, extra)
                if (Logger.debug()) {
                    Logger.d(TAG, "bcy_feed_local_filter $status $category $extra")
                }
            } catch (e: Exception) {
            }
        }
    }
}

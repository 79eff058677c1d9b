/*
 * Reports a launch status for an app key to MonitorUtils under STATUS_KEY, with the key built into
 * the category name, and logs the report in debug builds.
 */
package com.garnomex.biz.web.hybridapp.cache

import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

object HybridAppMonitor {

    private const val TAG = "HybridAppMonitor"

    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    const val STATUS_KEY = "bcy_hybrid_app_status"
    const val STATUS_ONE = 1
    const val STATUS_TWO = 2
    const val STATUS_THREE = 3
    const val STATUS_FOUR = 4

    fun reportLaunchStatus(appKey: String?, status: Int, message: String? = null) {
        if (PatchProxy.proxy(arrayOf<Any?>(appKey, status, message), this, quickRedirect, false, 16891).isSupported) {
            return
        }
        // A null key means nothing is reported.
        appKey ?: return
        try {
            val categoryJson = JSONObject()
            // For example, key "abc" with status 2 sends category {"status_abc": 2}.
            categoryJson.put("status_$appKey", status)
            val metricJson = JSONObject()
            metricJson.put("message", message)
            MonitorUtils.monitorStatusAndDuration(STATUS_KEY, status, categoryJson, metricJson)
            if (Logger.debug()) {
                Logger.d(TAG, "monitorLaunch $status $categoryJson $metricJson")
            }
        } catch (e: Throwable) {
            if (Logger.debug()) {
                Logger.w(TAG, "monitorLaunch", e)
            }
        }
    }
}

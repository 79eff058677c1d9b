/*
 * Sets up an SDKMonitor instance keyed by APP_ID, with report and settings URLs built from the
 * configured base URL, then forwards monitor events to it once setup has succeeded.
 */
package com.bytedance.upc.common.monitor

import android.content.Context
import android.text.TextUtils
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils
import com.bytedance.upc.UpcConfig
import com.bytedance.upc.common.log.Logger
import org.json.JSONException
import org.json.JSONObject

object MonitorReporter {
    private const val APP_ID = "YOUR_MONITOR_APP_ID"

    @Volatile
    private var monitor: SDKMonitor? = null

    @Volatile
    private var isInitialized: Boolean = false

    @JvmStatic
    fun init(context: Context?, config: UpcConfig?, deviceId: String?) {
        // Without a base URL, setup is skipped and isInitialized stays false, so report drops
        // every event.
        if (TextUtils.isEmpty(config?.baseUrl)) {
            return
        }
        isInitialized = true
        try {
            val params = JSONObject()
            try {
                params.put("device_id", deviceId)
                params.put("host_aid", config?.hostAid)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Example: a baseUrl of B gives the report URL B/monitor/collect/ and the settings URL
            // B/monitor/appmonitor/v2/settings.
            SDKMonitorUtils.setDefaultReportUrl(
                APP_ID,
                listOf<String>(config?.baseUrl + "/monitor/collect/")
            )
            SDKMonitorUtils.setConfigUrl(
                APP_ID,
                listOf<String>(config?.baseUrl + "/monitor/appmonitor/v2/settings")
            )
            SDKMonitorUtils.initMonitor(context!!, APP_ID, params, object : SDKMonitor.IGetExtendParams {
                override fun getCommonParams(): MutableMap<String, String>? {
                    val mutableMap = mutableMapOf<String, String>()
                    // Every report carries oversea as 1 or 0, plus host_aid, which is empty when
                    // the configuration has none.
                    mutableMap["oversea"] = if (config?.oversea == true) "1" else "0"
                    mutableMap.remove("aid")
                    mutableMap["host_aid"] = config?.hostAid ?: ""
                    return mutableMap
                }

                override fun getSessionId(): String? {
                    return null
                }
            })
            monitor = SDKMonitorUtils.getInstance(APP_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any setup failure clears the flag set above, turning report into a no-op.
            isInitialized = false
        }
    }

    @JvmStatic
    fun report(
        serviceName: String,
        category: JSONObject? = null,
        metric: JSONObject? = null,
        extra: JSONObject? = null
    ) {
        // Events are logged and sent only after a successful init, and monitor is null-checked as
        // well.
        if (isInitialized) {
            Logger.log("[Monitor] $serviceName, $category, $metric, $extra")
            monitor?.monitorEvent(serviceName, category, metric, extra)
        }
    }
}

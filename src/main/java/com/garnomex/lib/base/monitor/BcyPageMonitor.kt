/*
 * Reports per-page timings to MonitorUtils.monitorDuration as a JSON object keyed by the page
 * name, under the BCY_WINDOW_FOCUS or BCY_VIEW_READY key. recordWindowFocus also notifies
 * LaunchMonitor that a window got focus, which ends the cold-launch measurement there. Both
 * methods drop times above 10000 and swallow any Exception raised while building or sending the
 * JSON.
 */
package com.garnomex.lib.base.monitor

import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class BcyPageMonitor {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun recordWindowFocus(page: String, time: Long) {
            if (PatchProxy.proxy(
                    arrayOf(page, java.lang.Long.valueOf(time)),
                    this,
                    changeQuickRedirect,
                    false,
                    23015
                ).isSupported
            ) {
                return
            }
            // This runs before the time check, so LaunchMonitor is notified even when this page's
            // time is rejected; LaunchMonitor itself reports at most once.
            LaunchMonitor.onWindowFocused()
            // Only times from 1 to 10000 are reported; for example, 0 or 12000 are dropped
            // silently.
            if (time > 0 && time <= 10000) {
                try {
                    val jsonObject = JSONObject()
                    // The page name becomes the JSON key, for example {"home": 350} for page
                    // "home" and time 350.
                    jsonObject.put(page, time)
                    MonitorUtils.monitorDuration(BCY_WINDOW_FOCUS, jsonObject, null)
                    // The String.format cost is paid only when Logger.debug() is true.
                    if (Logger.debug()) {
                        Logger.d(TAG, String.format("BCY_WINDOW_FOCUS %s", jsonObject))
                    }
                } catch (e: Exception) {
                }
            }
        }

        @JvmStatic
        fun recordViewReady(page: String, time: Long) {
            if (PatchProxy.proxy(
                    arrayOf(page, java.lang.Long.valueOf(time)),
                    this,
                    changeQuickRedirect,
                    false,
                    23016
                ).isSupported
            ) {
                return
            }
            // Unlike recordWindowFocus, there is no lower bound here, so zero and negative times
            // pass this check and are reported.
            if (time > 10000) {
                return
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put(page, time)
                MonitorUtils.monitorDuration(BCY_VIEW_READY, jsonObject, null)
            } catch (e: Exception) {
            }
        }
    }
}

/*
 * Builds a JSON object holding a tab's load cost time and passes it, with the event name and tab
 * id, to b_2.a.
 */
package com.garnomex.biz.discuss.stats

import com.bytedance.apm.b_2
import org.json.JSONException
import org.json.JSONObject

object TabLoadTracker {
    const val EVENT_NAME = "discuss_tab_load"

    @JvmStatic
    fun reportTabLoad(tabId: Int, costTime: Long) {
        val json = JSONObject()
        // If put throws, the exception is swallowed and the call below still runs with an empty
        // JSON object.
        try {
            json.put("cost_time", costTime)
        } catch (ignore: JSONException) {
        }
        b_2.a(EVENT_NAME, tabId, null, json, null)
    }
}

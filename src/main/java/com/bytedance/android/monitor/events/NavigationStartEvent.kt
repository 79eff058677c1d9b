/*
 * Marks the start of navigation as a "navigationStart" event and writes its start time under
 * invoke_ts.
 */
package com.bytedance.android.monitor.events

import com.bytedance.android.monitor.base.BaseEvent
import com.bytedance.android.monitor.keys.MonitorKeys
import com.bytedance.android.monitor.utils.JsonUtils
import org.json.JSONObject

class NavigationStartEvent : BaseEvent("navigationStart") {

    /**
     * Set to wall-clock milliseconds when the event object is built; callers may overwrite it
     * before appendTo runs.
     */
    var navigationStartTime = System.currentTimeMillis()

    override fun appendTo(jsonObject: JSONObject) {
        JsonUtils.put(jsonObject, MonitorKeys.invokeTs, navigationStartTime)
    }
}

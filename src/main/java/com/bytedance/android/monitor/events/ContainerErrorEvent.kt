/*
 * Declares an event of type "containerError" that adds no fields of its own to the JSON payload.
 */
package com.bytedance.android.monitor.events

import com.bytedance.android.monitor.base.BaseEvent
import org.json.JSONObject

class ContainerErrorEvent : BaseEvent("containerError") {
    override fun toString(): String {
        return "event_type:" + eventType
    }

    override fun appendTo(jsonObject: JSONObject) {}
}

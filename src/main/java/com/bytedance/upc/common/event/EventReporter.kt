/*
 * Logs each event at debug level and forwards it to EventLogger.onEventV3, printing and swallowing
 * any throwable so reporting never breaks the caller.
 */
package com.bytedance.upc.common.event

import com.bytedance.upc.common.log.Logger
import com.ss.android.common.event.EventLogger
import org.json.JSONObject

object EventReporter {
    @JvmStatic
    fun report(eventName: String, params: JSONObject?) {
        try {
            Logger.debug("[onEventV3] eventName = $eventName, param = $params")
            EventLogger.onEventV3(eventName, params)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

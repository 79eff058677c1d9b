/*
 * Screens tracked events for an implausible `stay_time`. `intercept` looks only at events carrying
 * `stay_time`, and `filterInvalidStayTime` reads that value. Out-of-range values are reported
 * through `monitor` and answered with true; everything else returns false. Each method first
 * consults `PatchProxy` and, if it reports support, returns the proxy's result instead of running
 * its body.
 */
package com.garnomex.lib.base.track.intercept

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

/**
 * 拦截 AppLog 异常的埋点
 */
class AppLogExceptionFilter : EventLogger.IEventInterceptor {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val TAG = "AppLogExceptionFilter"


        const val MONITOR_KEY = "bcy_app_log_exception"


        /**
         * 状态码 - 无效的时长
         */
        const val STATUS_INVALID_STAY_TIME = 200000100
        /**
         * 最大有效时长
         */
        const val MAX_VALID_STAY_TIME = 3 * 3600 * 1000
    }

    override fun intercept(event: Event, sender: EventLogger.IEventSender): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any>(event, sender), this, changeQuickRedirect, false, 23393)
        return if (proxy.isSupported) {
            (proxy.result as Boolean)
        } else {
            if (event.params.has("stay_time")) {
                filterInvalidStayTime(event)
            } else false
        }
    }

    private fun filterInvalidStayTime(event: Event): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 23394)
        return if (proxy.isSupported) {
            (proxy.result as Boolean)
        } else {
            try {
                // `Long` and `Int` are used directly and numeric strings are parsed. Unparsable
                // strings and any other type, for example a `Double`, become 0, which the range
                // check then flags.
                val stayTime = when (val stay = event.params.get("stay_time")) {
                    is Long -> stay
                    is Int -> stay.toLong()
                    is String -> stay.toLongOrNull() ?: 0L
                    else -> 0L
                }

                // The valid range is 1 to `MAX_VALID_STAY_TIME`, which is 10,800,000. For example,
                // 5000 returns false, while 0 or 20,000,000 are monitored and return true.
                if (stayTime <= 0 || stayTime > MAX_VALID_STAY_TIME) {
                    monitor(event, STATUS_INVALID_STAY_TIME, JSONObject().apply {
                        put("${event.key}_stay_time", stayTime)
                    }, JSONObject())
                    true
                } else {
                    false
                }
            } catch (e: Throwable) {
                // A failure while reading the value lets the event through by returning false.
                false
            }
        }

    }

    private fun monitor(
        event: Event, status: Int,
        duration: JSONObject,
        extra: JSONObject
    ) {
        if (PatchProxy.proxy(arrayOf<Any>(event, status, duration, extra), this, changeQuickRedirect, false, 23392).isSupported) {
            return
        }
        try {
            // The status joins the stay time in the duration object, so the report holds both
            // `<key>_stay_time` and `<key>_status`, with the event's full params copied into
            // `extra`.
            duration.put("${event.key}_status", status)
            extra.put("original_params", event.params.toJson())
            MonitorUtils.monitorStatusAndDuration(MONITOR_KEY, status, duration, extra)
            if (Logger.debug()) {
                Logger.d(TAG, "$MONITOR_KEY $status $duration $extra")
            }
        } catch (e: Throwable) {
        }
    }
}

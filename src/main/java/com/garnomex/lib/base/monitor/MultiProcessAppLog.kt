/*
 * Routes app log events and status monitor data to BcyAppLog and MonitorUtils, either directly or
 * by broadcasting an explicit intent to this same receiver. onEvent and onMonitor call the loggers
 * in place when c.b(App.context()) is true. Otherwise they pack the event name, status and JSON
 * objects as string extras under the action and key constants below. onReceive unpacks those
 * extras, rebuilds the JSONObjects and hands them to the same loggers, so sender and receiver must
 * use the same action and key strings. Each method first asks PatchProxy whether to skip its body.
 */
package com.garnomex.lib.base.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.hotfix.common.utils.c

import org.json.JSONObject

/**
 * Forwards app log events and monitor data from other processes to the main process via broadcast.
 */
class MultiProcessAppLog : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // When PatchProxy reports the call as supported, the method returns before doing anything,
        // the same early exit every method here uses.
        if (PatchProxy.proxy(arrayOf(context, intent), this, changeQuickRedirect, false, 23033).isSupported) return
        if (context == null || intent == null) {
            return
        }
        // An action other than the two known ones matches no branch and is silently ignored.
        val action = intent.action
        try {
            when (action) {
                ACTION_ON_EVENT -> {
                    val event = intent.getStringExtra(KEY_EVENT)
                    val params = intent.getStringExtra(KEY_PARAMS)
                    // A params string that is not valid JSON makes the JSONObject constructor
                    // throw, and the catch below logs the message instead of crashing the
                    // receiver.
                    BcyAppLog.onEventV3(event ?: "", JSONObject(params ?: ""))
                }
                ACTION_ON_MONITOR -> {
                    val event = intent.getStringExtra(KEY_EVENT)
                    // A missing status extra reads as 0.
                    val status = intent.getIntExtra(KEY_STATUS, 0)
                    val params = intent.getStringExtra(KEY_PARAMS)
                    val extra = intent.getStringExtra(KEY_EXTRA)
                    // A null params or extra stays null rather than becoming an empty object,
                    // which keeps the sender's choice between the rate and duration monitors
                    // intact.
                    monitorStatusDuration(event
                            ?: "", status, if (params == null) null else JSONObject(params), if (extra == null) null else JSONObject(extra))
                }
            }
        } catch (ex: Throwable) {
            // Parse and logging failures end here, so a bad broadcast drops only that one event.
            Logger.e(TAG, ex.message)
        }
    }

    companion object {
        /**
         * Read by every PatchProxy.proxy call in this class, including the instance method
         * onReceive.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val TAG = "MultiProcessAppLog"

        const val ACTION_ON_EVENT = "on_event"
        const val ACTION_ON_MONITOR = "on_monitor"

        const val KEY_EVENT = "event"
        const val KEY_PARAMS = "params"
        const val KEY_STATUS = "status"
        const val KEY_EXTRA = "extra"

        @JvmStatic
        fun onEvent(event: String, params: JSONObject) {
            if (PatchProxy.proxy(arrayOf(event, params), this, changeQuickRedirect, false, 23027).isSupported) return
            if (Logger.debug()) {
                Logger.d(TAG, "event: $event, params: $params")
            }
            // Send directly in the main process, otherwise broadcast to it
            if (c.b(App.context())) {
                BcyAppLog.onEventV3(event, params)
            } else {
                val context = App.context()
                // The intent names this class explicitly, so onReceive of this receiver is the one
                // that handles it.
                val intent = Intent(context, MultiProcessAppLog::class.java)
                intent.action = ACTION_ON_EVENT
                intent.putExtra(KEY_EVENT, event)
                intent.putExtra(KEY_PARAMS, params.toString())
                context.sendBroadcast(intent)
            }
        }

        @JvmStatic
        fun onMonitor(event: String, status: Int, params: JSONObject?, extra: JSONObject? = null) {
            if (PatchProxy.proxy(arrayOf(event, status, params, extra), this, changeQuickRedirect, false, 23029).isSupported) return
            if (c.b(App.context())) {
                monitorStatusDuration(event, status, params, extra)
            } else {
                val context = App.context()
                val intent = Intent(context, MultiProcessAppLog::class.java)
                intent.action = ACTION_ON_MONITOR
                intent.putExtra(KEY_EVENT, event)
                intent.putExtra(KEY_STATUS, status)
                // When params is null, a null string is stored, so getStringExtra on the receiving
                // side returns null and the rate monitor is chosen again.
                intent.putExtra(KEY_PARAMS, params?.toString())
                // Leaving extra out when null has the same effect as storing null: the receiver
                // reads it back as null.
                if (extra != null) {
                    intent.putExtra(KEY_EXTRA, "$extra")
                }
                context.sendBroadcast(intent)
            }
        }

        /**
         * Picks the monitor call by params: with params it records status and duration, and
         * without params only the status rate. Exceptions from MonitorUtils are swallowed and
         * printed only in debug builds.
         */
        private fun monitorStatusDuration(event: String, status: Int, params: JSONObject?, extra: JSONObject? = null) {
            if (PatchProxy.proxy(arrayOf(event, status, params, extra), this, changeQuickRedirect, false, 23028).isSupported) return
            if (Logger.debug()) {
                Logger.d(TAG, "monitor: $event, status: $status, duration: $params, extra: $extra")
            }
            try {
                if (params != null) {
                    MonitorUtils.monitorStatusAndDuration(event, status, params, extra)
                } else {
                    MonitorUtils.monitorStatusRate(event, status, extra)
                }
            } catch (ex: Throwable) {
                if (Logger.debug()) {
                    ex.printStackTrace()
                }
            }
        }
    }
}

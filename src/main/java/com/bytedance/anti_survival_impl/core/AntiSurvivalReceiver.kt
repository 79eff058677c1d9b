/*
 * Forwards service start intents as a permission-guarded broadcast, and records each named service
 * in AntiSurvivalService.pendingServices when that broadcast arrives. sendToAntiSurvivalService
 * does nothing unless SurvivalSwitch.miuiEnableFileExists is true. Any other intent is rewrapped
 * as an ANTI_SURVIVAL_ACTION intent that carries its component class name. That intent is
 * broadcast once isEnabled is true, or retried every 2 seconds until then. registerReceiver keeps
 * a single receiver instance for the companion's lifetime.
 */
package com.bytedance.anti_survival_impl.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.bytedance.anti_survival_impl.policy.PolicyExecutors
import com.bytedance.anti_survival_impl.policy.SurvivalSwitch
import com.bytedance.anti_survival_impl.utils.ExceptionReporter
import java.util.concurrent.TimeUnit

internal class AntiSurvivalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ANTI_SURVIVAL_ACTION -> {
                // pendingServices is a HashSet, so a service announced twice is stored once; a
                // missing extra adds null, which onTaskRemoved later drops with filterNotNull.
                AntiSurvivalService.pendingServices.add(intent.service)
                ExceptionReporter.log(internal = false) { "receive startService event for ${intent.service} in miui policy" }
            }
        }
    }

    companion object {
        const val ANTI_SURVIVAL_ACTION = "com.bytedance.bdauditsdk.antisurvival"

        var Intent.service: String?
            get() = getStringExtra("serviceName")
            set(value) {
                putExtra("serviceName", value)
            }

        // Wraps a service intent into the anti-survival broadcast; while not enabled, retries after 2 seconds
        fun Intent.sendToAntiSurvivalService() {
            val antiSurvival = SurvivalSwitch.miuiEnableFileExists
            if (!antiSurvival) {
                return
            }
            // A plain start intent becomes a fresh broadcast intent holding only its component
            // class name (null if it has no component); the recursive call then takes one of the
            // two lower branches because the action now matches.
            if (action != ANTI_SURVIVAL_ACTION) {
                Intent(ANTI_SURVIVAL_ACTION).apply {
                    service = this@sendToAntiSurvivalService.component?.className
                }.sendToAntiSurvivalService()
            } else if (isEnabled) {
                ServiceInterceptor.application.sendBroadcast(this)
                ExceptionReporter.log(internal = false) { "broadcast startService event of $service for miui policy" }
            } else {
                // The same intent is rescheduled on every pass while isEnabled stays false, with
                // no retry limit in this code.
                PolicyExecutors.scheduledExecutor.schedule(Runnable { sendToAntiSurvivalService() }, 2L, TimeUnit.SECONDS)
            }
        }

        var isEnabled = false

        fun notifyIntentChanged(intent: Intent) = intent.sendToAntiSurvivalService()

        /**
         * Built once on first use, so ServiceInterceptor.packageName must already be set by then;
         * the same string guards both sending and receiving.
         */
        val receiverPermission by lazy {
            "${ServiceInterceptor.packageName}.permission.antisurvival"
        }

        private var registeredReceiver: AntiSurvivalReceiver? = null

        /**
         * Only the first call registers a receiver instance; onStartCommand calls it on every start.
         */
        fun registerReceiver(): Intent? {
            // A second call returns null without registering, so repeated onStartCommand calls
            // keep one receiver.
            if (registeredReceiver != null) return null
            return ServiceInterceptor.application.run {
                val newReceiver = AntiSurvivalReceiver()
                registerReceiver(
                    newReceiver,
                    IntentFilter().apply { addAction(ANTI_SURVIVAL_ACTION) },
                    receiverPermission,
                    null
                ).also { registeredReceiver = newReceiver }
            }
        }
    }
}

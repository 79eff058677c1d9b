package com.bytedance.awemeopen.apps.framework.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners when the host app comes to the foreground (its first activity starts) and
 * when it goes to the background (its last started activity stops). Aos.init registers [callback]
 * with the application.
 */
object AppStateMonitor {

    interface AppStateListener {
        fun onForeground()

        fun onBackground()
    }

    private val listeners = CopyOnWriteArrayList<AppStateListener>()

    private var startedCount = 0

    fun addListener(listener: AppStateListener) {
        listeners.add(listener)
    }

    val callback: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            startedCount++
            if (startedCount == 1) {
                listeners.forEach { it.onForeground() }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (startedCount > 0) {
                startedCount--
                if (startedCount == 0) {
                    listeners.forEach { it.onBackground() }
                }
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }
}

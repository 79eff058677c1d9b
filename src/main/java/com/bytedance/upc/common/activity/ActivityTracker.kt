/*
 * Tracks whether the app is in the foreground by counting started activities, remembers the last
 * resumed activity weakly, and tells registered listeners on a background thread whenever the
 * foreground state flips.
 */
package com.bytedance.upc.common.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.bytedance.upc.common.thread.ThreadDispatcher
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object ActivityTracker : Application.ActivityLifecycleCallbacks {
    private var currentActivity: WeakReference<Activity>? = null
    fun getCurrentActivity() = currentActivity
    private var startedCount = 0
    /**
     * Starts true, so the first activity start does not notify.
     */
    private var foreground = true
    private val listeners by lazy { CopyOnWriteArrayList<((Boolean) -> Unit)>() }
    fun isForeground() = foreground
    fun addListener(ob: ((Boolean) -> Unit)) {
        listeners.add(ob)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (!foreground) {
            foreground = true

            notifyListeners()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // Example: two started activities give 2; stopping one leaves 1 with no change, and
        // stopping the second reaches 0, so listeners get true.
        startedCount--
        if (startedCount <= 0) {
            foreground = false
            notifyListeners()
        }
    }

    private fun notifyListeners() {
        ThreadDispatcher.execute {
            // Listeners receive true when the app goes to the background; a throw inside one
            // listener is swallowed and skips the listeners after it.
            runCatching {
                listeners.forEach {
                    it.invoke(!foreground)
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityPaused(activity: Activity) {
    }


}

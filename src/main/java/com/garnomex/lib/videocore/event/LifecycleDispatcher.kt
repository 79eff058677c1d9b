/*
 * Fans lifecycle callbacks out to observers that subscribed to specific lifecycle names, and
 * itself implements LifecycleObserver2 so it can be driven like a single observer. addMonitor
 * files an observer under each given name, and removeMonitor removes it from every list. Each
 * callback looks up the list for its own constant through getMonitors, which returns a copy. Back
 * presses walk that list from the last added observer to the first and stop at the first one that
 * consumes the press.
 */
package com.garnomex.lib.videocore.event

import android.content.res.Configuration
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class LifecycleDispatcher : LifecycleObserver2 {
    /**
     * Keys are the LifecycleObserver2 constants. An observer hears only the callbacks it was added
     * under; added with arrayOf(ON_RESUME) alone, it never receives onPause2.
     */
    private val monitorsByLifecycle = mutableMapOf<String, MutableCollection<LifecycleObserver2>>()

    fun addMonitor(monitor: LifecycleObserver2, lifecycle: Array<String>) {
        // When PatchProxy reports a call as supported, the dispatcher's own body is skipped; this
        // holds for every method here.
        if (PatchProxy.proxy(arrayOf<Any?>(monitor, lifecycle), this, patchRedirect, false, 24525).isSupported) {
            return
        }
        lifecycle.forEach { life ->
            val monitors = monitorsByLifecycle
            // Duplicates are kept, so adding the same monitor twice under a name calls it twice
            // for that callback.
            val monitorForLife = monitors[life] ?: mutableListOf()
            monitorForLife.add(monitor)
            monitors[life] = monitorForLife
        }
    }

    fun removeMonitor(monitor: LifecycleObserver2) {
        if (PatchProxy.proxy(arrayOf<Any?>(monitor), this, patchRedirect, false, 24532).isSupported) {
            return
        }
        // Only the first occurrence is removed from each list, and empty lists remain as keys.
        monitorsByLifecycle.forEach { life ->
            life.value.remove(monitor)
        }
    }

    override fun onCreate() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24529).isSupported) {
            return
        }
        getMonitors(LifecycleObserver2.ON_CREATE)?.forEach { it.onCreate() }
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24526).isSupported) {
            return
        }
        getMonitors(LifecycleObserver2.ON_START)?.forEach { it.onStart() }
    }

    override fun onResume2() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24527).isSupported) {
            return
        }
        // The renamed callbacks onResume2, onPause2 and onDestroy2 look up ON_RESUME, ON_PAUSE and
        // ON_DESTROY, so monitors must be added under those constants.
        getMonitors(LifecycleObserver2.ON_RESUME)?.forEach { it.onResume2() }
    }

    override fun onPause2() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24531).isSupported) {
            return
        }
        getMonitors(LifecycleObserver2.ON_PAUSE)?.forEach { it.onPause2() }
    }

    override fun onStop() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24522).isSupported) {
            return
        }
        getMonitors(LifecycleObserver2.ON_STOP)?.forEach { it.onStop() }
    }

    override fun onDestroy2() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24530).isSupported) {
            return
        }
        getMonitors(LifecycleObserver2.ON_DESTROY)?.forEach { it.onDestroy2() }
    }

    override fun onConfigChanged(configuration: Configuration) {
        if (PatchProxy.proxy(arrayOf<Any?>(configuration), this, patchRedirect, false, 24528).isSupported) {
            return
        }
        getMonitors(LifecycleObserver2.ON_CONFIG)?.forEach { it.onConfigChanged(configuration) }
    }

    override fun onBackPressed(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24524)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Reversed so the most recently added monitor is asked first. With [a, b] registered, b is
        // asked first, and a is not asked if b returns true. With no list or no taker, the result
        // is false.
        getMonitors(LifecycleObserver2.ON_BACK)?.reversed()?.forEach { if (it.onBackPressed()) return true }
        return false
    }

    private fun getMonitors(event: String) : MutableCollection<LifecycleObserver2>? {
        val result = PatchProxy.proxy(arrayOf<Any?>(event), this, patchRedirect, false, 24523)
        if (result.isSupported) {
            return result.result as MutableCollection<LifecycleObserver2>?
        }
        // Returns a copy, so monitors that add or remove themselves inside a callback do not alter
        // the loop in progress.
        return monitorsByLifecycle[event]?.toMutableList()
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}

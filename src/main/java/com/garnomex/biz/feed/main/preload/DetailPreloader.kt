/*
 * Preloads detail paths for the items in the context's complex cache one at a time, starting each
 * next item when the current PrefetchThread completes. handleFinish, isPreloading and cancel share
 * currentTask under this object's lock. Once the cache runs out, finishAction receives this
 * preloader.
 */
package com.garnomex.biz.feed.main.preload

import com.garnomex.commonbiz.model.Complex
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DetailPreloader : Preloadable.AbstractPreloadable() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val PRELOAD_TYPE = 1
    }

    /**
     * A completed thread does not clear this field, so isPreloading relies on what isStarted
     * reports for a finished thread; only cancel sets it back to null.
     */
    private var currentTask: PrefetchThread? = null

    // Preloads one item at a time; the next item is started once the current one finishes.
    @Synchronized
    override fun handleFinish(finishAction: (Preloadable) -> Unit): Boolean {
        // When a redirect is installed and supports this call, its result replaces the body below.
        val patch = PatchProxy.proxy(arrayOf(finishAction), this, changeQuickRedirect, false, 5704)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        if (isPreloading()) {
            return false
        }
        // If there is no context or cache, the method returns false and finishAction is not
        // called.
        val itemsToBePreloaded = preloadContext?.complexCache ?: return false
        val keys = itemsToBePreloaded.keys()
        while (keys.hasMoreElements()) {
            val itemId = keys.nextElement()
            val paths = collectPaths(itemsToBePreloaded[itemId])
            if (paths.isNullOrEmpty()) {
                itemsToBePreloaded.remove(itemId)
            } else {
                val prefetch = PrefetchThread(paths, "preload_detail_multi") {
                    // The item is removed before recursing, so the next handleFinish pass moves on
                    // to a different item instead of preloading this one again.
                    itemsToBePreloaded.remove(itemId)
                    handleFinish(finishAction)
                }
                currentTask = prefetch
                prefetch.start()
                return true
            }
        }

        // Reached when the cache is empty or every remaining item lacked paths; no thread was
        // started, so the result is false.
        finishAction(this)
        return false
    }

    @Synchronized
    override fun isPreloading(): Boolean {
        val patch = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5707)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        return currentTask?.isStarted() == true
    }

    override fun getPriority(): Int {
        return PRELOAD_TYPE
    }

    override fun cancel() {
        val patch = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5706)
        if (patch.isSupported) {
            return
        }
        // Clearing the task makes isPreloading report false, so the next handleFinish can start a
        // new task. The task is cancelled outside the lock: a finishing task holds its own lock
        // while it calls handleFinish.
        val task = synchronized(this) { currentTask.also { currentTask = null } }
        task?.cancel()
    }

    private fun collectPaths(complex: Complex?): Set<String>? {
        val patch = PatchProxy.proxy(arrayOf(complex), this, changeQuickRedirect, false, 5705)
        if (patch.isSupported) {
            return patch.result as Set<String>?
        }
        // Only note and ganswer items give paths, one per multi entry. A null complex, any other
        // type or a null multi gives null, and handleFinish drops the item on null or an empty
        // set.
        return when (complex?.type ?: return null) {
            "note", "ganswer" -> complex.multi?.map { it.path }?.toSet()
            else -> null
        }
    }

    override fun release() {
        val patch = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5708)
        if (patch.isSupported) {
            return
        }
        cancel()
    }
}

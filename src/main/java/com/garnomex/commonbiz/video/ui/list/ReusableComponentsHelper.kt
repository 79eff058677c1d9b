/*
 * Keeps video components alive for a limited time. saveComponents stores a batch and schedules
 * clearComponents on the main looper after the timeout. restoreComponents cancels that scheduled
 * clear, returns the stored components and empties the store. If nothing restores them in time,
 * clearComponents calls onDetach on each stored component and drops it. One shared instance owns
 * the list, so batches build up until they are restored or cleared.
 */
package com.garnomex.commonbiz.video.ui.list

import android.os.Looper
import com.garnomex.lib.videocore.component.IComponent
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * The private constructor makes instance the only helper, so every caller works on the same list.
 */
class ReusableComponentsHelper private constructor() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private const val TAG = "ReusableComponentsHelper"

        @JvmField
        val instance = ReusableComponentsHelper()

        // The shared helper's members, called on the class as its callers do.
        fun saveComponents(components: Collection<IComponent>, timeout: Long) = instance.saveComponents(components, timeout)
        fun restoreComponents(): Collection<IComponent> = instance.restoreComponents()
        fun clearComponents() = instance.clearComponents()
    }

    /**
     * Components in the order they were saved; a save appends rather than replaces, so two saves
     * before a restore return both batches.
     */
    private val components = ArrayList<IComponent>()
    private val handler = WeakHandler(Looper.getMainLooper(), null)
    /**
     * One Runnable object is reused for every post, so removeCallbacks in restoreComponents can
     * cancel the pending clear by identity.
     */
    private val clearTask = Runnable { clearComponents() }

    fun saveComponents(components: Collection<IComponent>, timeout: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(components, timeout), this, changeQuickRedirect, false, 21532).isSupported) {
            return
        }
        Logger.i(TAG, "save components: ${components.size}, ${timeout}")

        this.components.addAll(components)
        // The timeout goes to postDelayed as a delay in milliseconds.
        handler.postDelayed(clearTask, timeout)
    }

    fun restoreComponents(): Collection<IComponent> {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 21531)
        if (proxy.isSupported) {
            return proxy.result as Collection<IComponent>
        }
        Logger.i(TAG, "restore components: ${components.size}")

        handler.removeCallbacks(clearTask)

        // The list is copied before clearing, so the caller keeps the components while the store
        // empties; restored components are not detached.
        val refs = ArrayList<IComponent>()
        refs.addAll(components)

        components.clear()
        return refs
    }

    /**
     * Runs from the posted clearTask or on direct call; detached components are removed, so a
     * later restore returns an empty collection.
     */
    fun clearComponents() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 21533).isSupported) {
            return
        }
        Logger.i(TAG, "clear components: ${components.size}")

        components.forEach {
            it.onDetach()
        }

        components.clear()
    }
}

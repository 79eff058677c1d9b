/*
 * Keeps the listener list shared by page animations and passes start, end and cancel events on to
 * each registered listener. Subclasses call the notify methods from their own animation callbacks.
 * Each method first asks PatchProxy whether it takes over the call, and returns at once if it
 * reports the call as supported.
 */
package com.garnomex.lib.ui.page.anim

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbsPageAnimation : IPageWidgetAnimation {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while a notify loop runs,
     * because forEach walks a snapshot. Duplicates are kept, so a listener added twice is notified
     * twice.
     */
    val listeners = CopyOnWriteArrayList<IPageAnimationListener>()

    /**
     * 需要额外知道动画播放的情况请使用该方法添加 listener.
     * @param listener 监听者
     */
    override fun addAnimationListener(listener: IPageAnimationListener) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 24310).isSupported) {
            return
        }
        listeners.add(listener)
    }

    override fun removeAnimationListener(listener: IPageAnimationListener) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 24308).isSupported) {
            return
        }
        // Removes only the first matching entry and does nothing if the listener is absent.
        listeners.remove(listener)
    }

    fun notifyAnimationEnd() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 24309).isSupported) {
            return
        }
        listeners.forEach { it.onAnimationEnd() }
    }

    fun notifyAnimationStart() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 24307).isSupported) {
            return
        }
        listeners.forEach { it.onAnimationStart() }
    }

    fun notifyAnimationCancel() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 24306).isSupported) {
            return
        }
        listeners.forEach { it.onAnimationCancel() }
    }
}

/*
 * A Runnable that holds its target view only weakly, so a queued task does not keep the view
 * alive. Subclasses put their work in onViewReady.
 */
package com.garnomex.commonbiz.emoji.ui

import android.view.View

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.lang.ref.WeakReference

abstract class WeakViewRunnable<T : View>(view: T) : Runnable {
    companion object {
        var redirect: ChangeQuickRedirect? = null

    }

    private val viewRef: WeakReference<T> = WeakReference(view)

    override fun run() {
        if (PatchProxy.proxy(arrayOf(), this, redirect, false, 18693).isSupported) {
            return
        }
        // If the view has already been collected, the run does nothing.
        val view: T = viewRef.get() ?: return
        onViewReady(view)
    }

    abstract fun onViewReady(view: T)
}

/*
 * Runnable that passes a weakly held view to run(view) when executed, and skips the call once the
 * view has been collected.
 */
package com.garnomex.commonbiz.widget.runnable

import android.view.View
import java.lang.ref.WeakReference

/**
 * 被弱引用持有的 view, view 被销毁时将不再执行 run 方法
 */

abstract class WeakViewRunnable<T : View>(view: T) : Runnable {

    private val ref: WeakReference<out T> = WeakReference(view)

    override fun run() {
        ref.get()?.let { run(it) }
    }

    abstract fun run(view: T)
}

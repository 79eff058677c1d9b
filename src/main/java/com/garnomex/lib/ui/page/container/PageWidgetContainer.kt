/*
 * Binds the page stack to a holder. It creates a full-size FrameLayout inside the holder's page
 * container to serve as the stack's view group. On the first showPage it registers as an observer
 * of the holder's lifecycle, so host start, resume, pause, stop and destroy events reach the top
 * page. Saved state passes through the holder on both save and restore.
 */
package com.garnomex.lib.ui.page.container

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garnomex.lib.ui.page.PageWidget
import com.garnomex.lib.ui.page.holder.IPageWidgetHolder

open class PageWidgetContainer(private val pageHolder: IPageWidgetHolder) : AbsPageWidgetContainer(),
    LifecycleObserver {

    companion object {
        const val MODE_MIX = 0
        /**
         * In MODE_PURE, dismissing the only page ends the holder. Any other mode uses the normal
         * dismiss.
         */
        const val MODE_PURE = 1
    }

    private val actContainer: FrameLayout

    /**
     * Stops the observer from being added twice. Destroy resets it, so a later showPage registers
     * again.
     */
    private var lifecycleObserverInited = false

    init {
        actContainer = FrameLayout(pageHolder.getContext()).also {
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            pageHolder.getPageContainer().addView(it)
        }
    }

    override val container: ViewGroup
        get() = actContainer

    override fun showPage(page: PageWidget) {
        if (!lifecycleObserverInited) {
            pageHolder.lifecycle.addObserver(this)
            lifecycleObserverInited = true
        }
        super.showPage(page)
    }

    override fun dismissPage(page: PageWidget) {
        // In this branch the container does not pause, stop, destroy or remove the page. It only
        // tells the listener and terminates the holder.
        if (pageHolder.pageMode() == MODE_PURE && pageCount == 1) {
            listener?.onPageDetached(page)
            pageHolder.terminate()
        } else {
            super.dismissPage(page)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun performStart() {
        super.performStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun performResume() {
        super.performResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun performPause() {
        super.performPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun performStop() {
        super.performStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun performDestroy() {
        super.performDestroy()
        pageHolder.lifecycle.removeObserver(this)
        // The page list has just been cleared, so the next showPage starts from an empty stack and
        // registers the observer again.
        lifecycleObserverInited = false
    }

    override fun onSaveState(bundle: Bundle): Bundle {
        // The holder writes into the bundle first, and then the base hook runs.
        return super.onSaveState(pageHolder.onSaveState(bundle))
    }

    override fun onRestoreState(bundle: Bundle) {
        pageHolder.onRestoreState(bundle)
        super.onRestoreState(bundle)
    }

    override fun attachPage(page: PageWidget) {
        // Skips attaching a page whose in-animation finishes while the holder is terminating.
        if (pageHolder.isTerminating()) return
        super.attachPage(page)
    }

}

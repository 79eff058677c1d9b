/*
 * Base controller that shows rootView over a parent and drives two timers on the MainHandlerHolder
 * handler: an auto-hide after hideDelay, and a refresh loop every refreshDelay while shown. The
 * paused flag blocks hide until resume re-arms the timer, and visibility changes reach the
 * listener as controller_shown and controller_hidden events.
 */
package com.garnomex.lib.videocore.ui.controller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.MainHandlerHolder

abstract class BaseController(
        val context: Context,
        val rootView: ViewGroup
) : Controller {

    var listener: Controller.ControllerListener? = null
    private var paused: Boolean = false

    override fun attach(parent: ViewGroup) {
        if (isAttachedTo(parent)) {
            return
        }
        (rootView.parent as? ViewGroup)?.removeView(rootView)
        parent.addView(rootView)
        if (isShown()) {
            rootView.post { dispatchEvent(VideoEvent.create("controller_shown")) }
        }
        MainHandlerHolder.obtainHandler().removeCallbacks(hideRunnable)
        MainHandlerHolder.obtainHandler().postDelayed(hideRunnable, hideDelay)
    }

    override fun detach(parent: ViewGroup) {
        if (!isAttachedTo(parent)) {
            return
        }
        // Read before removeView, since isShown needs a parent and would be false afterwards.
        val shown = isShown()
        parent.removeView(rootView)
        if (shown) {
            MainHandlerHolder.obtainHandler().post { dispatchEvent(VideoEvent.create("controller_hidden")) }
        }
        MainHandlerHolder.obtainHandler().removeCallbacks(hideRunnable)
        MainHandlerHolder.obtainHandler().removeCallbacks(refreshRunnable)
    }

    override fun setCallback(delegate: Controller.ControllerListener) {
        this.listener = delegate
        // Starts the refresh loop; it only continues past the first tick if the controller is
        // shown by then.
        refresh()
    }

    override fun isAttachedTo(parent: ViewGroup): Boolean {
        return parent.indexOfChild(rootView) >= 0
    }

    override fun isShown(): Boolean =
        rootView.parent != null && rootView.visibility == View.VISIBLE

    fun dispatchEvent(event: VideoEvent) {
        val listener = this.listener
        listener?.onEvent(event)
    }

    override fun show() {
        if (!isShown()) {
            dispatchEvent(VideoEvent.create("controller_shown"))
        }
        makeVisible()
        refresh()
        MainHandlerHolder.obtainHandler().removeCallbacks(hideRunnable)
        MainHandlerHolder.obtainHandler().postDelayed(hideRunnable, hideDelay)
    }

    override fun hide() {
        // Keeps the controller visible while paused, and a firing hide timer is ignored here too.
        if (paused) {
            return
        }
        MainHandlerHolder.obtainHandler().removeCallbacks(hideRunnable)
        MainHandlerHolder.obtainHandler().removeCallbacks(refreshRunnable)
        if (isShown()) {
            dispatchEvent(VideoEvent.create("controller_hidden"))
        }
        makeInvisible()
    }

    override fun pause() {
        if (!isShown()) {
            dispatchEvent(VideoEvent.create("controller_shown"))
        }
        paused = true
        MainHandlerHolder.obtainHandler().removeCallbacks(hideRunnable)
        refresh()
        makeVisible()
    }

    override fun resume() {
        paused = false
        // Re-arms the auto-hide even if the controller is already hidden; hide then only sets it
        // invisible again.
        MainHandlerHolder.obtainHandler().removeCallbacks(hideRunnable)
        MainHandlerHolder.obtainHandler().postDelayed(hideRunnable, hideDelay)
    }

    open fun makeInvisible() {
        rootView.visibility = View.INVISIBLE
    }

    open fun makeVisible() {
        rootView.visibility = View.VISIBLE
    }

    // Refreshes now and keeps refreshing while the controller is shown
    private fun refresh() {
        onBeforeRefresh()
        MainHandlerHolder.obtainHandler().removeCallbacks(refreshRunnable)
        MainHandlerHolder.obtainHandler().postDelayed(refreshRunnable, refreshDelay)
    }

    /**
     * Subclasses may override both delays; the defaults refresh every 800 ms and hide 5000 ms
     * after the last show, attach or resume.
     */
    open val refreshDelay: Long
        get() = 800L

    private val refreshRunnable = Runnable {
        // isShown needs a parent and VISIBLE, so the loop ends once the view is hidden or
        // detached.
        if (isShown()) {
            refresh()
        }
    }

    open val hideDelay: Long
        get() = 5000L

    private val hideRunnable = Runnable {
        hide()
    }

    override fun onBeforeRefresh() {
    }

    /**
     * Ignores all events by default.
     */
    override fun onEvent(event: VideoEvent) {
        /*no-op*/
    }
}

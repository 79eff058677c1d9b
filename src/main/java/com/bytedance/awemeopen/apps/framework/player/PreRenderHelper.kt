/*
 * Pre-renders the next video of a ViewPager feed by binding a queued session's surface to the
 * shared player before that page is selected. Callers enqueue sessions; each asks its view for a
 * surface and joins a deque capped at three, with slot order deciding which end it joins. Pager
 * callbacks record the selected position, drag state and drag direction. Player callbacks add bind
 * points once playback reports info or buffering reaches 90 percent, and every bind first passes
 * canPreRender.
 */
package com.bytedance.awemeopen.apps.framework.player

import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.player.AoVideoView
import com.bytedance.awemeopen.infra.base.player.PlayStatusListener
import com.bytedance.awemeopen.infra.base.player.VideoPlayer
import java.util.LinkedList

class PreRenderHelper(private val player: VideoPlayer) : ViewPager.OnPageChangeListener,
    PlayStatusListener {

    companion object {
        private const val TAG = "PRERENDER_HELPER"

        private const val MAX_CACHE_SIZE = 3
        private const val RENDER_PERCENT_THRESHOLD = 90
    }

    /**
     * Holds at most MAX_CACHE_SIZE sessions; getCurrentPreRender reads the front after a backward
     * drag and the back otherwise.
     */
    private val preRenderQueue = LinkedList<PlayerSession>()
    /**
     * Slot of the last enqueued session; -1 before any, so the first insert always goes to the
     * back.
     */
    private var lastPreRenderIndex = -1
    private var currentPosition = 0
    private var scrollState = ViewPager.SCROLL_STATE_IDLE
    private var pageVisible = false
    /**
     * Set by onPlayInfo and cleared by the next non-null surface delivered in enqueuePreRender.
     */
    private var pendingRender = false
    private var scrollingBackward: Boolean = false

    // The mix feed's names.
    fun onResume() = onPageShown()

    fun onPause() = onPageHidden()

    fun release() = clearPreRenders()

    /**
     * Visibility gates every bind through canPreRender, and the helper starts hidden.
     */
    fun onPageShown() {
        pageVisible = true
    }

    fun onPageHidden() {
        pageVisible = false
    }

    fun enqueuePreRender(preRenderData: PlayerSession) {
        if (preRenderData.player is AoVideoView) {
            // The surface may arrive later; a null one is ignored and leaves pendingRender set for
            // a later session.
            preRenderData.player.obtainSurface { surface ->
                surface ?: return@obtainSurface

                preRenderData.surface = surface
                if (pendingRender && !isCurrentlyPlaying(preRenderData)) {
                    player.bindSurface(surface, preRenderData.request)
                }
                pendingRender = false
            }
        }
        insertPreRender(preRenderData, preRenderData.slot)
        // Updated only after insertion so that insertPreRender compares the new slot against the
        // previous one.
        lastPreRenderIndex = preRenderData.slot
    }

    fun clearPreRenders() {
        preRenderQueue.clear()
    }

    private fun insertPreRender(preRenderData: PlayerSession, index: Int) {
        // Example: last slot 5 and new slot 4 goes to the front, dropping the back entry once a
        // fourth is added; new slot 6, or slot 0, goes to the back and drops the front.
        val scrollingForward = isScrollingForward(index)
        if (scrollingForward) {
            // Only the end being added to is checked, so a session already elsewhere in the queue
            // can be added again.
            if (preRenderQueue.firstOrNull() == preRenderData) {
                return
            }

            preRenderQueue.addFirst(preRenderData)
            if (preRenderQueue.size > MAX_CACHE_SIZE) {
                preRenderQueue.removeLast()
            }
        } else {
            if (preRenderQueue.lastOrNull() == preRenderData) {
                return
            }

            preRenderQueue.addLast(preRenderData)
            if (preRenderQueue.size > MAX_CACHE_SIZE) {
                preRenderQueue.removeFirst()
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixel: Int) {
        if (!isScrolling()) {
            return
        }

        // While dragging toward the previous page ViewPager reports the page before the current
        // one, so a lower position marks a backward drag and an equal one resets it to forward.
        if (position > currentPosition) {
            return
        }
        scrollingBackward = position != currentPosition
                && position < currentPosition

        val renderData = getCurrentPreRender()
        if (!canPreRender(renderData)) {
            return
        }

        player.bindSurface(renderData!!.surface!!, renderData.request)
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
        // Binding waits until the pager settles to idle.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            return
        }

        val renderData = getCurrentPreRender()
        if (!canPreRender(renderData)) {
            return
        }

        player.bindSurface(renderData!!.surface!!, renderData.request)
    }

    override fun onPlayInfo(
        playSourceId: String?,
        info: String?
    ) {
        // While dragging nothing is marked; otherwise the next delivered surface is bound at once.
        if (isScrolling()) return
        // 等 surface 就绪后再绑定
        pendingRender = true
    }

    override fun onPlayProgress(playSourceId: String?, progress: Long, bufPct: Int) {
        val renderData = getCurrentPreRender()
        // Example: at bufPct 85 nothing happens; at 90 or more, when not dragging, the chosen
        // session is bound.
        if (!canPreRender(renderData)
            || isScrolling()
            || bufPct < RENDER_PERCENT_THRESHOLD
        ) {
            return
        }

        player.bindSurface(renderData!!.surface!!, renderData.request)
    }

    private fun getCurrentPreRender(): PlayerSession? {
        return if (scrollingBackward) {
            preRenderQueue.firstOrNull()
        } else {
            preRenderQueue.lastOrNull()
        }
    }

    private fun isPageVisible(): Boolean {
        return pageVisible
    }

    /**
     * Checks run in order and log the first failure; a true result means the surface is non-null,
     * which the callers unwrap with !!.
     */
    private fun canPreRender(preRenderData: PlayerSession?): Boolean {
        if (!isPageVisible()) {
            AppLogger.logDebug(TAG, "page is invisible")
            return false
        }

        if (preRenderData == null) {
            AppLogger.logDebug(TAG, "preRenderData is null")
            return false
        }

        if (preRenderData.surface == null) {
            AppLogger.logDebug(TAG, "surface is null")
            return false
        }

        if (!preRenderData.surface!!.isValid) {
            AppLogger.logDebug(TAG, "surface is invalid")
            return false
        }

        if (isCurrentlyPlaying(preRenderData)) {
            AppLogger.logDebug(TAG, "current video is playing, can not prerender")
            return false
        }

        return true
    }

    private fun isScrolling(): Boolean {
        return scrollState == ViewPager.SCROLL_STATE_DRAGGING
    }

    private fun isScrollingForward(index: Int): Boolean {
        // Slot 0 always counts as not forward.
        return (lastPreRenderIndex > index) && (index != 0)
    }

    /**
     * Compares the player's current source id with the session request's playId.
     */
    private fun isCurrentlyPlaying(preRenderData: PlayerSession): Boolean {
        return player.playSourceId == preRenderData.request.playId
    }
}

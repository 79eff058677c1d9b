/*
 * Keeps a single VideoPlayer running in the item of a RecyclerView whose ListPlayerContainer
 * counts as most visible, and tears it down when that item leaves or stops qualifying.
 * Scroll-idle, adapter changes and lifecycle start go through triggerUpdate, which runs
 * updatePlayingInfo only while the helper is resumed and the activity has window focus.
 * updatePlayingInfo picks a PlayerInfo with findVisiblePlayer and hands it to playContainer, which
 * either reuses cached components or destroys the old player and builds a new one with
 * createPlayer. The player and currentInfo are shared state: release always drops the player but
 * keeps currentInfo when the container stays in place. Each player reports back through onEvent,
 * and lifecycle callbacks are forwarded to it.
 */
package com.garnomex.commonbiz.video.ui.list

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.video.VideoPlayerFactory
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.commonbiz.video.util.setMute
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.videocore.VideoPlayer
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.event.EventBus2
import com.garnomex.lib.videocore.event.LifecycleObserver2
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.params.VideoParams
import com.garnomex.lib.videocore.player.PlaybackOptions
import com.bytedance.common.utility.Logger

/**
 * Automatically plays the video of the most visible item in a [RecyclerView].
 */
open class ListPlayerHelper(
    val recyclerView: RecyclerView,
    val containerId: Int
) : RecyclerView.OnScrollListener(), RecyclerView.OnChildAttachStateChangeListener, EventBus2.EventListener, LifecycleObserver2 {

    companion object {

        const val TAG = "ListPlayerHelper"

        /**
         * Every player made by createPlayer registers this helper for these names, and onEvent has
         * a branch for each of them.
         */
        val EVENT_NAMES = arrayOf(
            "video_dialog_shown",
            "video_share_to",
            "controller_settings_click",
            "controller_item_like_click",
            "check_network_result",
            "mute",
            "video_renderer_start",
            "video_error"

        )
    }

    /**
     * Set only in playContainer and cleared by release, so it is null whenever nothing is playing.
     */
    var player: VideoPlayer? = null

    /**
     * Passed to every player that is created, so a mute toggled on one item carries over to the
     * next; reused players get its isMuted applied directly.
     */
    var muteController: PlaybackOptions = PlaybackSettings.createPlayerConfig()
    /**
     * Becomes true the first time a "mute" event arrives with no arguments and is never reset
     * here.
     */
    var isUserMuted = false
    var isEnabled = false

    /**
     * The item now playing; playContainer compares new candidates against it with
     * PlayerInfo.equals so that the same item is not restarted.
     */
    private var currentInfo: PlayerInfo? = null

    private var lastScrollState: Int = RecyclerView.SCROLL_STATE_IDLE

    /**
     * Read once at construction; findVisiblePlayer only accepts visible rects whose top is at
     * least 0 and whose bottom is at most this value.
     */
    private val screenHeight = UIUtils.getScreenHeight(App.context())

    val currentPosition: Int
        get() = currentInfo?.position ?: -1

    /**
     * The adapter must already be set when the helper is built; if it is null, the safe call skips
     * registration and data changes never schedule an update.
     */
    init {
        recyclerView.addOnScrollListener(this)
        recyclerView.addOnChildAttachStateChangeListener(this)
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // Each kind of data change schedules one check 1000 ms later; with 0 extra tries,
                // a check that finds the activity unfocused or stopped is simply dropped.
                triggerUpdate(1_000, 0, 1_000)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                triggerUpdate(1_000, 0, 1_000)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                triggerUpdate(1_000, 0, 1_000)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                triggerUpdate(1_000, 0, 1_000)
            }

            override fun onItemRangeChanged(
                positionStart: Int,
                itemCount: Int,
                payload: Any?
            ) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                triggerUpdate(1_000, 0, 1_000)
            }

            override fun onItemRangeInserted(
                positionStart: Int,
                itemCount: Int
            ) {
                super.onItemRangeInserted(positionStart, itemCount)
                triggerUpdate(1_000, 0, 1_000)
            }

        })
    }

    /**
     * When this returns false, updatePlayingInfo clears cached components and removes the current
     * player on its next run.
     */
    open fun isListPlayerEnabled(): Boolean {
        return PlaybackSettings.isAutoPlayOnWifi()
    }

    /**
     * Plays only if the position has a bound view holder whose container is fully visible. It
     * returns true even when playContainer does nothing because that item is already current.
     */
    fun playAtPosition(pos: Int): Boolean {
        val info = findPlayerAt(pos)
        if (info?.isValid == true) {
            playContainer(info)
            return true
        }
        return false
    }

    /**
     * Starts true and becomes false in onStop; posted update runnables check it when they run, not
     * when they are scheduled.
     */
    private var resumed: Boolean = true

    private fun updatePlayingInfo() {
        if (isLandscape()) {
            // skip if on landscape
            return
        }
        Logger.i(TAG, "update playing info, current: $currentInfo")
        if (!isListPlayerEnabled()) {
            Logger.i(TAG, "list player disabled!")
            // Cached components are dropped before teardown, so none of them can be restored into
            // a later player.
            ReusableComponentsHelper.clearComponents()
            destroyAndRelease(true)
            return
        }

        val newInfo = findVisiblePlayer()
        Logger.i(TAG, "new: $newInfo")
        if (!newInfo.isValid) {
            Logger.i(TAG, "invalid list player info")
            ReusableComponentsHelper.clearComponents()
            // The outgoing player receives the "impression_pass" over type before it is destroyed.
            player?.dispatchEvent(VideoEvent.create("video_over_type", "impression_pass"))
            destroyAndRelease(true)
            return
        }

        playContainer(newInfo)
    }

    private fun playContainer(newInfo: PlayerInfo) {
        val container = newInfo.container
        // Because equals needs the same position and container, repeated checks over an unchanged
        // list leave the running player alone.
        if (newInfo == currentInfo || container == null) return

        // A container without params returns before the old player is touched, so that player
        // keeps running.
        val videoParams = container.videoParams ?: return
        player?.dispatchEvent(VideoEvent.create("video_over_type", "impression_pass"))
        val components = ReusableComponentsHelper.restoreComponents()
        Logger.i(TAG, "play with restored components: $components")
        // When components were restored, the old container is left in its parent and currentInfo
        // is kept until it is replaced on the next lines.
        destroyAndRelease(components.isEmpty())
        videoParams["action_source"] = "auto"
        currentInfo = newInfo
        player = createPlayer(container, videoParams, components)
        // The container reports back through this delegate; an over reason ends the impression and
        // caches components for whichever item plays next.
        container.delegate = object : ListPlayerContainer.ListPlayerDelegate {
            override fun onOverReason(overReason: String) {
                player?.dispatchEvent(VideoEvent.create("video_over_type", overReason, true))
                cacheComponents()
            }

            override fun onVideoEvent(event: VideoEvent) {
                player?.dispatchEvent(event)
            }
        }
    }

    // keeps the reusable components of the current player for the next one
    private fun cacheComponents() {
        // Calls the player's lifecycle methods directly, so the helper's resumed flag is left as
        // it is.
        player?.removeComponents("BackgroundComponent")
        player?.onPause2()
        player?.onStop()
        player?.onDestroy2()
        // These two components are detached after the destroy callbacks so they survive release.
        // If there is no player, the result is null and the return below also skips release.
        val components = player?.removeComponents("RootVideoComponent", "VideoPortraitBlurComponent")
        Logger.i(TAG, "reuse components: $components")
        ReusableComponentsHelper.saveComponents(components ?: return, 5_000)
        // Passing false keeps the container in the layout and keeps currentInfo, whose position
        // becomes -1, so the same item compares unequal and can be played again.
        release(false)
    }

    /**
     * Candidate for playback; it is valid only when it has a container and an adapter position
     * other than -1.
     */
    private class PlayerInfo(
        var container: ListPlayerContainer?,
        var itemView: View?,
        var position: Int
    ) {
        /**
         * With removeContainer, the container is removed and re-added at index 0 of its parent,
         * moving it behind its siblings in drawing order, and then dropped.
         */
        fun release(removeContainer: Boolean) {
            container?.clearReferences()
            if (removeContainer) {
                val parent = container?.parent as? ViewGroup ?: return
                parent.run {
                    removeView(container)
                    addView(container, 0)
                }
                container = null
            }
            position = -1
            itemView = null
        }

        val isValid: Boolean
            get() {
                return container != null && position != -1
            }

        /**
         * Brings the container forward again after the index-0 move, once rendering starts or the
         * network check is hidden.
         */
        fun bringToFront() {
            container?.bringToFront()
        }

        fun dispatchEvent(event: VideoEvent) {
            container?.eventReceiver?.onEvent(event)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is PlayerInfo) return false

            // Two distinct infos with position -1 are never equal, so an invalid current info
            // never blocks playback.
            return this.position == other.position && this.container == other.container && position != -1
        }

        /**
         * For example, a container hash of 10 and position 3 give 10 * 31 + 3 = 313.
         */
        override fun hashCode(): Int {
            var result = container?.hashCode() ?: 0
            result *= 31
            result += position
            return result
        }

        override fun toString(): String {
            return "[$position, $container]"
        }
    }

    /**
     * A negative delay runs the check synchronously; any other delay posts it on the RecyclerView,
     * including 0. While the activity is unfocused or stopped, it retries extraTries more times,
     * spaced delayForNext apart. For example, onStart's call (-1, 10, 50) checks now and then up
     * to 10 more times at 50 ms intervals. A context that is not an Activity skips the focus test.
     */
    private fun triggerUpdate(delay: Long, extraTries: Int = 0, delayForNext: Long = delay) {
        val updateRunnable = Runnable {
            val context = recyclerView.context
            val activity = context as? Activity
            Logger.i(TAG, "trigger update: $resumed, ${activity?.hasWindowFocus()}")
            if (!(activity != null && !activity.hasWindowFocus()) && resumed) {
                updatePlayingInfo()
            } else if (extraTries > 0) {
                Logger.i(TAG, "schedule next update in background: $extraTries")
                triggerUpdate(delayForNext, extraTries - 1, delayForNext)
            }
        }
        if (delay < 0) {
            updateRunnable.run()
        } else {
            recyclerView.postDelayed(updateRunnable, delay)
        }
    }

    open fun createPlayer(container: ListPlayerContainer, videoParams: VideoParams, components: Collection<IComponent>): VideoPlayer {
        // A fresh player starts at once; a player built from restored components only has the
        // current mute state applied.
        val shouldPlayWhenCreated = components.isEmpty()
        return VideoPlayerFactory.createListPlayer(recyclerView.context, container, videoParams, muteController, components, isEnabled).apply {
            registerReceiver(this@ListPlayerHelper, EVENT_NAMES)
            if (shouldPlayWhenCreated) {
                play()
            } else {
                setMute(muteController.isMuted)
            }
        }
    }

    /**
     * Pause, stop and destroy are called in that order before the player and info are released.
     */
    private fun destroyAndRelease(removeContainer: Boolean = true) {
        player?.onPause2()
        player?.onStop()
        player?.onDestroy2()
        release(removeContainer)
    }

    /**
     * The player is always nulled, but currentInfo is cleared only when the container is removed
     * as well.
     */
    fun release(removeContainer: Boolean = true) {
        player?.release()
        player = null
        currentInfo?.release(removeContainer)
        if (removeContainer) {
            currentInfo = null
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
    }

    /**
     * Only the detach of the playing item matters: its container view is compared with the current
     * container, and if they match the impression ends and the container is removed.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
        if (isLandscape()) {
            return
        }
        currentInfo?.container ?: return
        val itemContainer = view.findViewById<View>(containerId)
        if (itemContainer == this.currentInfo?.container) {
            player?.dispatchEvent(VideoEvent.create("video_over_type", "impression_pass"))
            destroyAndRelease(true)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        lastScrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // A delay of 0 still posts the check, so it runs after the current frame's work rather
            // than inside this callback.
            triggerUpdate(0, 0, 0)
        }
    }

    /**
     * Children are scanned in layout order. For example, a 400 px container showing 320 px
     * qualifies (320 >= 300) if no earlier candidate showed more. The position comes from
     * getChildAdapterPosition and is -1 (NO_POSITION) for a child that is not bound, which leaves
     * the result invalid. If nothing qualifies, the result has a null container and position -1.
     */
    private fun findVisiblePlayer(): PlayerInfo {
        val childCount = recyclerView.childCount
        // prefer the first fully visible container, else the largest one that is at least 75% visible
        var maxContainer: ListPlayerContainer? = null
        var maxItem: View? = null
        var position = -1
        val visibleRect = Rect()
        val maxRect = Rect()
        var i = 0
        while (i < childCount) {
            val childAt = recyclerView.getChildAt(i)
            val child = childAt.findViewById<View>(containerId)
            val container = child as? ListPlayerContainer
            if (container == null) {
                i++
                continue
            }
            container.getLocalVisibleRect(visibleRect)
            val viewHeight = container.measuredHeight
            if (Logger.debug()) {
                Logger.d(TAG, "checking position $i, viewHeight = $viewHeight, visible=$visibleRect, max=$maxRect")
            }
            // The visible height must equal the measured height and lie within the screen bounds;
            // the first child that meets this ends the scan.
            if (visibleRect.height() == viewHeight && visibleRect.top >= 0 && visibleRect.bottom <= screenHeight) {
                maxContainer = container
                position = recyclerView.getChildAdapterPosition(childAt)
                maxItem = childAt
                if (Logger.debug()) {
                    Logger.d(TAG, "found in pos $i")
                }
                break
            } else if (visibleRect.height() > maxRect.height() && visibleRect.height() >= 0.75 * viewHeight && visibleRect.top >= 0 && visibleRect.bottom <= screenHeight) {
                maxRect.set(visibleRect)
                maxContainer = container
                maxItem = childAt
                position = recyclerView.getChildAdapterPosition(childAt)
                if (Logger.debug()) {
                    Logger.d(TAG, "found in pos $i")
                }
            }
            i++
        }

        return PlayerInfo(maxContainer, maxItem, position)
    }

    /**
     * Returns null when the position is not laid out or has no container. A container that is not
     * fully visible is replaced by null, so isValid is false.
     */
    private fun findPlayerAt(pos: Int): PlayerInfo? {
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(pos)
        val itemView = viewHolder?.itemView ?: return null
        val itemContainer = itemView.findViewById<View>(containerId)
        val container = (itemContainer as? ListPlayerContainer) ?: return null
        val visibleRect = Rect()
        container.getLocalVisibleRect(visibleRect)
        val contHeight = container.measuredHeight
        return PlayerInfo(if (visibleRect.height() == contHeight) container else null, itemView, pos)
    }

    private fun scrollToCurrent() {
        val itemView = currentInfo?.itemView ?: return
        val itemRect = Rect()
        val containerRect = Rect()
        recyclerView.getGlobalVisibleRect(containerRect)
        itemView.getGlobalVisibleRect(itemRect)
        // Scrolls so that the item's visible top lines up with the list's visible top.
        val distance = itemRect.top - containerRect.top
        this.recyclerView.smoothScrollBy(0, distance)

    }

    override fun onEvent(event: VideoEvent) {
        when (event.name) {
            "video_renderer_start" -> {
                currentInfo?.bringToFront()
            }
            "video_dialog_shown" -> {
                var focusOnPlayer = true
                if (event.args.isNotEmpty()) {
                    // A Boolean first argument overrides the default of true; any other value
                    // keeps it.
                    focusOnPlayer = event.args[0] as? Boolean ?: focusOnPlayer
                }
                if (focusOnPlayer) {
                    scrollToCurrent()
                }
            }
            "controller_settings_click", "controller_item_like_click", "video_share_to" -> {
                // These controller actions are forwarded to the container's eventReceiver rather
                // than handled here.
                currentInfo?.dispatchEvent(event)
            }
            "check_network_result" -> {
                var show = true
                if (event.args.isNotEmpty()) {
                    show = event.args[0] as? Boolean ?: show
                }
                if (!show) {
                    currentInfo?.bringToFront()
                }
            }
            "mute" -> {
                // With no argument, the mute state toggles; a Boolean argument sets it explicitly.
                // Only the toggle form marks the mute as user-initiated.
                var isMute = !muteController.isMuted
                if (event.args.isNotEmpty()) {
                    isMute = event.args[0] as? Boolean ?: isMute
                }
                muteController.isMuted = isMute
                if (!isUserMuted && event.args.isEmpty()) {
                    isUserMuted = true
                }
            }
            "video_error" -> {
                // On a playback error, the player is torn down and the container removed; a new
                // player appears only on a later update.
                destroyAndRelease(true)
            }
        }
    }

    override fun onCreate() {
        player?.onCreate()
    }

    override fun onStart() {
        player?.onStart()
        // resumed is set before the update is scheduled, so the immediate synchronous check can
        // proceed.
        resumed = true
        triggerUpdate(-1, 10, 50)
        Logger.i(TAG, "on start")
    }

    override fun onResume2() {
        player?.onResume2()
        // Resuming restores the flag but schedules no update; only onStart does.
        resumed = true
        Logger.i(TAG, "on resume")
    }

    override fun onPause2() {
        player?.onPause2()
    }

    override fun onStop() {
        player?.onStop()
        // Pending posted checks see this flag when they run and skip updatePlayingInfo.
        resumed = false
        Logger.i(TAG, "on stop")
    }

    override fun onDestroy2() {
        player?.onDestroy2()
    }

    override fun onConfigChanged(config: Configuration) {
        player?.onConfigChanged(config)
    }

    /** Whether the playing item is in the full-screen mode (screen mode 1). */
    fun isFullScreen(): Boolean = player?.playerState?.getOrDefault("current_screen_mode", -1) == 1

    /**
     * Both updatePlayingInfo and the detach handling return early in landscape, leaving the
     * current player untouched.
     */
    private fun isLandscape(): Boolean {
        return recyclerView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onBackPressed(): Boolean {
        // Without a player, the back press is reported as not handled.
        return player?.onBackPressed() ?: false
    }
}

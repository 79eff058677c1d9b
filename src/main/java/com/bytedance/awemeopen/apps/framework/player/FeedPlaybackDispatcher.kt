/*
 * Keeps one process-wide record of the player controller and the aweme that each feed page
 * registered, and relays playback callbacks to PlayerStatListener subscribers using the current
 * aweme's id instead of the callback's sourceId. Registering a player or an aweme makes it
 * current. Unregistering a page falls back to the last entry still held. The onPlayStart,
 * onPlayError, onPlayProgress, onPlayInfo and onPlayFlag overrides only call the interface
 * defaults.
 */
package com.bytedance.awemeopen.apps.framework.player

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.export.api.player.IPlayerController
import com.bytedance.awemeopen.export.api.player.PlayerStatListener
import com.bytedance.awemeopen.infra.base.player.PlayStatusListener
import com.bytedance.awemeopen.infra.base.player.PlayerStatusInfo

object FeedPlaybackDispatcher : PlayStatusListener {

    /**
     * Both maps keep insertion order, and unregisterPage relies on that order to pick the
     * fallback. Putting an existing page again keeps its original position.
     */
    private val awemeMap = LinkedHashMap<String, Aweme>()
    private val playerControllerMap = LinkedHashMap<String, IPlayerController>()
    private val eventListeners = ArrayList<PlayerStatListener>()

    private var currentAweme: Aweme? = null
    private var currentController: IPlayerController? = null

    override fun onPlayStart(sourceId: String?) {
        super.onPlayStart(sourceId)
    }

    override fun onPlayError(sourceId: String?, errCode: Int, errMsg: String?) {
        super.onPlayError(sourceId, errCode, errMsg)
    }

    override fun onPlayProgress(sourceId: String?, bufferToTimeMs: Long, percent: Int) {
        super.onPlayProgress(sourceId, bufferToTimeMs, percent)
    }

    override fun onPlayInfo(sourceId: String?, event: String?) {
        super.onPlayInfo(sourceId, event)
    }

    override fun onPlayFlag(sourceId: String?, start: Boolean) {
        super.onPlayFlag(sourceId, start)
    }

    /**
     * Duplicates are ignored, so a listener gets each event once. Listeners must not add or remove
     * themselves inside a callback, because the ArrayList is iterated directly.
     */
    fun addEventListener(listener: PlayerStatListener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener)
        }
    }

    fun removeEventListener(listener: PlayerStatListener) {
        eventListeners.remove(listener)
    }

    // The mix feed's names.
    fun registerController(page: String, playerController: IPlayerController) = registerPlayer(page, playerController)

    fun bindAweme(page: String, aweme: Aweme?) = registerAweme(page, aweme)

    fun unregisterController(page: String) = unregisterPage(page)

    fun registerPlayer(page: String, playerController: IPlayerController) {
        playerControllerMap[page] = playerController
        currentController = playerController
    }

    /**
     * A null aweme leaves the map, the current aweme and the listeners untouched.
     */
    fun registerAweme(page: String, aweme: Aweme?) {
        if (aweme == null) {
            return
        }

        awemeMap[page] = aweme
        currentAweme = aweme
        eventListeners.forEach {
            it.onPlayerStop(currentAweme?.awemeId.orEmpty())
        }
    }

    /**
     * Example: pages A then B are registered and B is current. Removing B makes A current.
     * Removing A as well leaves both current values null.
     */
    fun unregisterPage(page: String) {
        awemeMap.remove(page)
        currentAweme = awemeMap.entries.lastOrNull()?.value
        playerControllerMap.remove(page)
        currentController = playerControllerMap.entries.lastOrNull()?.value
    }

    override fun onPlayFinished() {
        eventListeners.forEach {
            it.onPlayerEventWithValue(currentAweme?.awemeId.orEmpty(), currentAweme?.video?.duration)
        }
    }

    override fun onPlayReady() {
        eventListeners.forEach {
            it.onPlayerEvent(currentAweme?.awemeId.orEmpty())
        }
    }

    override fun onPlayStatusChanged(sourceId: String?, playerStatusInfo: PlayerStatusInfo) {
        eventListeners.forEach {
            it.onPlayerStart(currentAweme?.awemeId.orEmpty())
        }
    }

    fun getPlayerController() = currentController

}

/*
 * Player commands and queries become VideoEvents dispatched through the component's ComponentHost.
 * Position and duration queries read extra 0 back from the event they just dispatched, so they
 * depend on a handler filling that event during dispatch. Play-state queries first send
 * "update_video_state" and then read the playerState map. Posting and view lookup go through the
 * host's root view. The PlayerExtensions object and the trailing top-level functions forward to
 * these same extensions under other names, so a change to a core extension changes them all.
 */
package com.garnomex.lib.videocore.ext

import android.view.View
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ui.controller.Controller.ControllerListener as ControllerListener2

fun IComponent.sendEvent(event: VideoEvent) {
    componentHost.dispatchEvent(event)
}

fun IComponent.sendEvent(eventKey: String, vararg args: Any) {
    sendEvent(VideoEvent.create(eventKey, *args))
}

fun IComponent.play() = sendEvent("play")

fun IComponent.play(vid: String) = sendEvent("play", vid)

fun IComponent.resume() = sendEvent("resume")

fun IComponent.pause() = sendEvent("pause")

fun IComponent.stopPlayback() = sendEvent("stop_playback")

/**
 * The value comes from the event itself, not from playerState, so nothing here is cached between
 * calls.
 */
fun IComponent.getCurrentPosition(): Int {
    val event = VideoEvent.create("current_position")
    sendEvent(event)
    return event.getExtra(0)
}

fun IComponent.getDuration(): Int {
    val event = VideoEvent.create("duration")
    sendEvent(event)
    return event.getExtra(0)
}

/**
 * Only a play_state of exactly 1 counts as playing; a missing key reads as 0, so this returns
 * false before any state was ever stored.
 */
fun IComponent.isPlaying(): Boolean {
    sendEvent("update_video_state")
    return playerState.getOrDefault("play_state", 0) == 1
}

fun IComponent.seek(position: Int) = sendEvent("seek", position)

fun IComponent.setVolume(volume: Float) = sendEvent("set_volume", volume)

fun IComponent.post(runnable: Runnable) {
    componentHost.getRootView().post(runnable)
}

fun IComponent.postDelayed(runnable: Runnable, delayMillis: Long) {
    componentHost.getRootView().postDelayed(runnable, delayMillis)
}

fun IComponent.removeCallbacks(runnable: Runnable) {
    componentHost.getRootView().removeCallbacks(runnable)
}

/**
 * Any exception from the lookup gives null, the same as a missing id, so callers cannot tell the
 * two apart.
 */
fun <T: View> IComponent.findViewById(id: Int): T? {
    return try {
        componentHost.getRootView().findViewById(id)
    } catch (e: Exception) {
        null
    }
}

fun IComponent.showController() = sendEvent("show_controller")

fun IComponent.hideController() = sendEvent("hide_controller")

/**
 * Unlike the play-state queries, this sends no refresh event first, so it returns whatever screen
 * mode was last stored, or -1 if none was.
 */
fun IComponent.getScreenMode(): Int = playerState.getOrDefault("current_screen_mode", -1)

fun IComponent.getPlayState(): Int {
    sendEvent("update_video_state")
    return playerState.getOrDefault("play_state", 0)
}

fun IComponent.isCompleted(): Boolean {
    sendEvent("update_video_state")
    return playerState.getOrDefault("is_completed", false)
}

fun ComponentHost.sendEvent(eventKey: String, vararg args: Any) {
    dispatchEvent(VideoEvent.create(eventKey, *args))
}

/**
 * Same check as IComponent.isPlaying, but it calls the listener's onEvent directly and reads its
 * selectionCallback map instead of a component host.
 */
fun ControllerListener2.isPlayingState(): Boolean {
    onEvent(VideoEvent.create("update_video_state"))
    return selectionCallback.getOrDefault("play_state", 0) == 1
}

fun ControllerListener2.resumeState() {
    onEvent(VideoEvent.create("resume"))
}

fun ControllerListener2.pauseState() {
    onEvent(VideoEvent.create("pause"))
}

/**
 * The same helpers called as members of one object (PlayerExtensions.sendEvent(component, ...)), the form the
 * components of the video host call them in.
 */
object PlayerExtensions {
    @JvmStatic fun sendEvent(component: IComponent, eventKey: String, vararg args: Any) = component.sendEvent(eventKey, *args)
    @JvmStatic fun dispatchEvent(component: IComponent, event: VideoEvent) = component.sendEvent(event)
    @JvmStatic fun notifyEvent(component: IComponent, eventKey: String) = component.sendEvent(eventKey)
    @JvmStatic fun pauseState(component: IComponent) = component.pause()
    @JvmStatic fun resumeState(component: IComponent) = component.resume()
    @JvmStatic fun isPlaying(component: IComponent) = component.isPlaying()
    @JvmStatic fun getPlayerState(component: IComponent) = component.getPlayState()
    @JvmStatic fun getPlayerStatus(component: IComponent) = component.getScreenMode()
    @JvmStatic fun getCurrentOrientation(component: IComponent) = component.getScreenMode()
    @JvmStatic fun getPosition(component: IComponent) = component.getCurrentPosition()
    @JvmStatic fun getPlaybackPosition(component: IComponent) = component.getCurrentPosition()
    @JvmStatic fun getDuration(component: IComponent) = component.getDuration()
    @JvmStatic fun post(component: IComponent, runnable: Runnable) = component.post(runnable)
    @JvmStatic fun postToHost(component: IComponent, runnable: Runnable) = component.post(runnable)
}

// Members the host's components call under these names (written from their callers).
fun IComponent.dispatchEvent(eventKey: String, vararg args: Any) = sendEvent(eventKey, *args)

/**
 * A fractional position is truncated, so 1500.9 seeks to 1500.
 */
fun IComponent.seekTo(position: Number) = seek(position.toInt())

fun IComponent.getPosition(): Int = getCurrentPosition()

/**
 * The JvmName keeps the Java name of this getter apart from the getScreenMode extension, whose JVM
 * signature would otherwise clash.
 */
val IComponent.screenMode: Int
    @JvmName("screenModeOf") get() = getScreenMode()

val IComponent.duration: Int
    @JvmName("durationOf") get() = getDuration()

fun getScreenState(component: IComponent): Int = component.getScreenMode()

/** Screen mode 1 is the landscape full screen. */
fun isLandscapeState(component: IComponent): Boolean = component.getScreenMode() == 1

/** Before an end page covers the player, its controller is hidden. */
fun prepareEndPage(component: IComponent) = component.hideController()

/**
 * Leaving full screen here only hides the controller; no screen-mode event is sent.
 */
fun IComponent.exitFullScreen() = hideController()

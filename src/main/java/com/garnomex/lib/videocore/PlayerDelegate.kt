/*
 * Adapts a ComponentHost to the VideoPlayer interface: every lifecycle call, listener
 * registration, event dispatch and component lookup is forwarded to the host unchanged, while
 * play, resume and pause become named events sent through sendEvent. Each of the three state
 * getters first sends "update_video_state" and then reads the host's KeyValueStore, so any handler
 * of that event can refresh the store before the value is read.
 */
package com.garnomex.lib.videocore

import android.content.res.Configuration
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.event.EventBus2.EventListener
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.sendEvent

internal open class PlayerDelegate(private val host: ComponentHost) : VideoPlayer {

    override fun onCreate() {
        host.onCreate()
    }

    override fun onStart() {
        host.onStart()
    }

    override fun onResume2() {
        host.onResume2()
    }

    override fun onPause2() {
        host.onPause2()
    }

    override fun onStop() {
        host.onStop()
    }

    override fun onDestroy2() {
        host.onDestroy2()
    }

    override fun onConfigChanged(config: Configuration) {
        host.onConfigChanged(config)
    }

    override fun onBackPressed(): Boolean {
        return host.onBackPressed()
    }

    override fun play() {
        host.sendEvent("play")
    }

    override fun resume() {
        host.sendEvent("resume")
    }

    override fun pause() {
        host.sendEvent("pause")
    }

    override val playerState: KeyValueStore
        get() {
            // Sent on every read so that handlers can write current values into the store first;
            // reading this property therefore also dispatches an event.
            host.sendEvent("update_video_state")
            return host.getPlayerState()
        }

    override val isPlaying: Boolean
        get() {
            host.sendEvent("update_video_state")
            // A missing "play_state" defaults to 0, so isPlaying stays false until the store holds
            // exactly 1.
            return host.getPlayerState().getOrDefault("play_state", 0) == 1
        }

    override val isMuted: Boolean
        get() {
            host.sendEvent("update_video_state")
            return host.getPlayerState().getOrDefault("is_muted", false)
        }

    override fun release() {
        host.clearComponents()
    }

    override fun dispatchEvent(event: VideoEvent) {
        host.dispatchEvent(event)
    }

    override fun registerReceiver(receiver: EventListener, predicate: Array<String>) {
        host.registerReceiver(receiver, predicate)
    }

    override fun unregisterReceiver(receiver: EventListener) {
        host.unregisterReceiver(receiver)
    }

    override fun getComponentsByName(vararg componentName: String): List<IComponent> {
        // The vararg arrives as an Array<out String> and is handed to findComponents as is.
        return host.findComponents(componentName)
    }

}

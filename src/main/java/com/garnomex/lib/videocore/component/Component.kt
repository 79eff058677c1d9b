/*
 * Base class that gives IComponent empty lifecycle and event callbacks and empty event lists, so
 * subclasses override only what they need. Context, activity, state holder and player state are
 * not stored here but read through componentHost on each access; componentHost is lateinit and set
 * only in attachHost, so reading any of them earlier throws. onResume2, onPause2 and onDestroy2
 * forward to the open onResume, onPause and onDestroy.
 */
package com.garnomex.lib.videocore.component

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.params.VideoParams
import com.garnomex.lib.videocore.registry.ComponentRegistry
import com.garnomex.lib.videocore.layer.Layer

/**
 * 组件基类，生命周期与事件回调默认为空实现
 */
abstract class Component : IComponent {

    override fun getObservedEvents(): Array<String> = emptyArray()

    override fun getSupportedEvents(): Array<String> = emptyArray()

    override lateinit var componentHost: ComponentHost

    override val context3: Context
        get() = componentHost.getLayerHolder().context

    /**
     * Throws a NullPointerException when the layer holder has no activity.
     */
    override val activity: Activity
        get() = componentHost.getLayerHolder().activity!!

    override fun attachHost(host: ComponentHost) {
        this.componentHost = host
        attached = true
    }

    /**
     * Only clears the flag; componentHost keeps the last host, so the delegating getters still
     * resolve after detaching.
     */
    override fun detachHost(host: ComponentHost) {
        attached = false
    }

    private var attached = false
    override val isAttached: Boolean
        get() = attached

    override val stateHolder: VideoParams
        get() = componentHost.getStateHolder()

    /**
     * Final, so every component reports the host's own store rather than one of its own.
     */
    final override val playerState: KeyValueStore
        get() = componentHost.getPlayerState()

    override fun toString(): String {
        return ComponentRegistry.getComponentName(this) + ", isAttached: " + isAttached + "," + super.toString()
    }

    override fun getLayerHolder(): Layer? = null

    override fun onCreate() {
    }

    override fun onResume2() = onResume()

    override fun onPause2() = onPause()

    /** The other form of onResume2/onPause2/onDestroy2, which components override. */
    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onDestroy() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDestroy2() = onDestroy()

    override fun onEvent(event: VideoEvent) {
    }

    override fun onConfigChanged(config: Configuration) {
    }

    override fun onBackPressed(): Boolean = false

    override fun onDetach() {

    }
}

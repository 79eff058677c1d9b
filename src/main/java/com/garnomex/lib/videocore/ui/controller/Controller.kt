/*
 * Contract for a controller that is attached to and detached from a parent, shown, hidden, paused
 * and resumed, and that reports VideoEvents through its ControllerListener.
 */
package com.garnomex.lib.videocore.ui.controller

import android.view.ViewGroup
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.event.EventBus2
import com.garnomex.lib.videocore.event.VideoEvent

interface Controller : EventBus2.EventListener {

    /**
     * ControllerContainer matches this against the index given to select.
     */
    fun getControllerId(): Int

    fun attach(parent: ViewGroup)

    fun detach(parent: ViewGroup)

    fun setCallback(delegate: Controller.ControllerListener)

    fun isShown(): Boolean

    fun isAttachedTo(parent: ViewGroup): Boolean

    fun show()

    fun pause()

    fun hide()

    fun resume()

    fun onBeforeRefresh()

    interface ControllerListener {

        val selectionCallback: KeyValueStore

        fun onEvent(event: VideoEvent)
    }
}
